package forms

import androidx.fragment.app.FragmentActivity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** The User Messaging Platform's consent steps, each ending in a Result; a form error is a failure. */
object ConsentCommands {

    /** Updates the consent information; it must run before a form is shown. */
    suspend fun requestUpdate(activity: FragmentActivity): Result<Unit> = suspendCancellableCoroutine { continuation ->
        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            { continuation.resume(Result.success(Unit)) },
            { error -> continuation.resume(error.toResult()) }
        )
    }

    /** Shows the consent form only when consent is required and not given yet. */
    suspend fun showFormIfRequired(activity: FragmentActivity): Result<Unit> =
        dismissed { UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, it) }

    /** Loads the consent form and shows it. */
    suspend fun loadAndShowForm(activity: FragmentActivity): Result<Unit> = dismissed { listener ->
        UserMessagingPlatform.loadConsentForm(activity, { it.show(activity, listener) }, listener::onConsentFormDismissed)
    }

    /** Shows the privacy options form. */
    suspend fun showForm(activity: FragmentActivity): Result<Unit> =
        dismissed { UserMessagingPlatform.showPrivacyOptionsForm(activity, it) }

    private suspend fun dismissed(show: (ConsentForm.OnConsentFormDismissedListener) -> Unit): Result<Unit> =
        suspendCancellableCoroutine { continuation -> show { error -> continuation.resume(error.toResult()) } }

    private fun FormError?.toResult(): Result<Unit> =
        if (this == null) Result.success(Unit) else Result.failure(Error("$errorCode: $message"))
}
