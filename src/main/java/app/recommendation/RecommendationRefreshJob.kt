package app.recommendation

/**
 * Reloads the recommendations of a repository; the load result is ignored.
 */
public fun interface RecommendationRefreshJob {
  public suspend operator fun invoke()
}

/**
 * Failures are already logged by loadRecommendations; the Result is discarded here.
 */
internal fun RecommendationRepository.asRecommendationRefreshJob(): RecommendationRefreshJob =
    RecommendationRefreshJob { loadRecommendations() }
