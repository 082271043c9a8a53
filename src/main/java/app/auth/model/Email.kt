/*
 * Wraps a single email string serialized under the JSON key email.
 */
package app.auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.quanoria.android.apps.auth.lib.android.model.data.AEmail")
data class Email(val email: String)
