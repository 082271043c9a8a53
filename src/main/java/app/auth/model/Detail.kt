/*
 * Wraps a single string serialized under the JSON key detail.
 */
package app.auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.quanoria.android.apps.auth.lib.android.model.data.ADetail")
data class Detail(val detail: String)
