/*
 * Pairs an ID token with an app id for JSON.
 */
package app.auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized as token and app_id.
 */
@Serializable
@SerialName("com.quanoria.android.apps.auth.lib.android.model.data.AIdToken")
data class IdToken(
    @SerialName("token")
    val idToken: String,
    @SerialName("app_id")
    val appId: String
)
