/*
 * Nullable form of one recommended app, decoded from the API's JSON and stored as the cache.
 */
package app.recommendation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.quanoria.android.apps.recommendation.lib.android.more.ApiAppInfo")
data class ApiAppInfo(
  val domain: String?,
  val imageUrl: String?,
  val name: String?,
  val description: String?,
  val rating: String?,
)
