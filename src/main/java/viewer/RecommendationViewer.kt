package viewer

import recommendation.RecommendationCounter

/** Offers the recommended apps after saves; the recommendation area implements it. */
interface RecommendationViewer {
    val counter: RecommendationCounter
}
