/*
 * Holds an email with a password and its repeat, for JSON.
 */
package app.auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The two passwords serialize as password1 and password2.
 */
@Serializable
@SerialName("com.quanoria.android.apps.auth.lib.android.model.data.ARegisterCredentials")
data class RegisterCredentials(
    val email: String,
    @SerialName("password1")
    val password: String,
    @SerialName("password2")
    val repeatedPassword: String
)
