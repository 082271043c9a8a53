/*
 * Wraps one auth token for JSON.
 */
package app.auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Read from and written to the JSON field key.
 */
@Serializable
@SerialName("com.quanoria.android.apps.auth.lib.android.model.data.AAuthToken")
data class AuthToken(
    @SerialName("key")
    val authToken: String,
)
