/*
 * Holds one signed-in account, serializable and parcelable for passing between Android components.
 */
package app.auth.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Email may be null; authToken may not.
 */
@Serializable
@SerialName("com.quanoria.android.apps.auth.lib.android.model.data.MAccount")
@Parcelize
data class Account(
    val id: String,
    val email: String?,
    val authToken: String,
    val loginType: LoginType,
): Parcelable
