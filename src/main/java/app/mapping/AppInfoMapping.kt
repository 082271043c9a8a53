package app.mapping

import app.recommendation.ApiAppInfo
import app.recommendation.AppInfo

/**
 * The app as the recommendation view shows it; fails when a field is missing or fails AppInfo's
 * checks, or when the rating is no number.
 */
internal fun ApiAppInfo.toAppInfo(): Result<AppInfo> = runCatching {
  AppInfo(
      requireNotNull(domain),
      requireNotNull(imageUrl),
      requireNotNull(name),
      requireNotNull(description),
      rating?.toDouble(),
  )
}
