/*
 * Holds an email and password, serialized under those same JSON keys.
 */
package app.auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.quanoria.android.apps.auth.lib.android.model.data.ALoginCredentials")
data class LoginCredentials(
    val email: String,
    val password: String
)
