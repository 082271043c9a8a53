/*
 * Installs an app language through Play split installs, then applies it or reports the failure.
 * installLocale registers this object as the install listener and starts the request. It then
 * suspends until onStateUpdate passes a matching final state through callback, and removes the
 * listener and callback once the attempt ends. applyLanguage takes the resulting Result and either
 * sets the app locale or shows a confirmation or error dialog on the current activity.
 */
package app.language

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.lifecycleScope
import app.R
import app.lifecycle.AppLifecycleTracker
import app.support.CommonHelpers
import app.support.UiHelpers
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await
import kotlinx.datetime.Clock
import logging.Logger

class AppLanguageManager : SplitInstallStateUpdatedListener {
    /**
     * Read once at construction: requireNotNull throws IllegalArgumentException if the tracker
     * instance is not set yet, so this manager must be created after the tracker.
     */
    internal val host: AppLifecycleTracker =
        requireNotNull(AppLifecycleTracker.instance)

    internal val tag = "AppLanguageLoadingDialog"
    internal val installManager: SplitInstallManager = host.localizedContext.let { context ->
        SplitInstallManagerFactory.create(context)
    }

    /**
     * Holds the hand-off for a waiting install only while installLocale is suspended and is null
     * otherwise, which onStateUpdate checks before delivering a state.
     */
    internal var callback: ((SplitInstallSessionState) -> Unit)? = null

    suspend fun applyLanguage(result: Result<Locale?>) {
        // Success sets the locale, where a null locale resets the app to the system language. It
        // then shows a restart notice, but only if an activity is current after the half-second
        // wait.
        if (result.isSuccess) {
            setAppLocale(result.getOrNull())
            delay(500.milliseconds)

            host.currentFragmentActivity?.let { activity ->
                UiHelpers.showActivityMessage(
                    activity,
                    tag = "SuccessMessage",
                    message = activity.getString(R.string.rebooting_application),
                    title = host.localizedContext.getString(R.string.success)
                )
            }
        }

        // A successful result carries no exception, so the method returns here after the success
        // path.
        val error = result.exceptionOrNull() ?: return

        delay(500.milliseconds)

        when (error) {
            is InstallError -> {
                // A session that needs the user's consent is not treated as a plain failure: the
                // Play confirmation dialog is started on the activity with request code 0 instead
                // of an error dialog.
                if (error.state.status() == SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION) {
                    host.currentFragmentActivity?.let { activity ->
                        installManager.startConfirmationDialogForResult(error.state, activity, 0)
                    }
                } else {
                    host.currentFragmentActivity?.let { activity ->
                        CommonHelpers.showActivityErrorDialog(
                            activity,
                            host.localizedContext.getString(R.string.install_language_error_title),
                            error,
                        )
                    }
                }
            }
            else -> {
                host.currentFragmentActivity?.let { activity ->
                    CommonHelpers.showActivityErrorDialog(
                        activity,
                        host.localizedContext.getString(R.string.install_language_error_title),
                        error,
                    )
                }
            }
        }
    }


    suspend fun installLocale(locale: Locale): Result<Locale> {
        val startTime = Clock.System.now()
        // The listener is registered before the request starts, so no state update for the new
        // session is missed.
        installManager.registerListener(this)

        // runCatching turns a failed start, a non-installed final state and cancellation into a
        // failure Result, so the unregister and callback reset below still run.
        val result = runCatching {
            val installRequest = SplitInstallRequest.newBuilder()
                .addLanguage(locale)
                .build()
            val sessionId = installManager.startInstall(installRequest).await()
            // Session id 0: the language is installed already, and no state update follows.
            if (sessionId == 0) return@runCatching locale

            // Waits until the listener hands over a final state of this session.
            val state = suspendCancellableCoroutine<SplitInstallSessionState> { continuation ->
                callback = { state ->
                    if (state.sessionId() == sessionId && continuation.isActive) {
                        // The session-id check ignores updates from other sessions, and isActive
                        // keeps a second final state from resuming the continuation twice.
                        continuation.resume(state)
                    }
                }
            }

            // Any other status that reaches here, such as FAILED, CANCELED, UNKNOWN or
            // REQUIRES_USER_CONFIRMATION, goes to applyLanguage inside InstallError.
            if (state.status() != SplitInstallSessionStatus.INSTALLED) {
                throw InstallError(state)
            }
            locale
        }

        // These are cleared after every attempt, so later updates fall to the null-callback branch
        // of onStateUpdate.
        installManager.unregisterListener(this)
        callback = null

        result.onSuccess {
            Logger.instance.debugArgs(
                "halo_language_manager",
                arrayOf<Any>("Installed locale $locale${Clock.System.now() - startTime}")
            )
        }.onFailure { error ->
            Logger.instance.debugArgs(
                "halo_language_manager",
                arrayOf<Any>("Failed to install locale $locale, $error${Clock.System.now() - startTime}")
            )
        }
        return result
    }

    // Passes final, failed and confirmation states on to the waiting install.
    override fun onStateUpdate(state: SplitInstallSessionState) {
        // Final statuses are forwarded whenever they arrive, while in-progress statuses are
        // forwarded only when they carry an error code.
        when (state.status()) {
            SplitInstallSessionStatus.UNKNOWN,
            SplitInstallSessionStatus.INSTALLED,
            SplitInstallSessionStatus.FAILED,
            SplitInstallSessionStatus.CANCELED,
            SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION -> if (callback != null) {
                callback?.invoke(state)
            } else {
                // With no callback yet, delivery is retried in a coroutine on the lifecycle scope,
                // which can run after installLocale has set callback. If the scope is no longer
                // active, the state is dropped.
                host.lifecycleOwner.lifecycleScope.launch {
                    runCatching {
                        ensureActive()
                    }.onSuccess {
                        callback?.invoke(state)
                    }
                }
            }
            else -> {
                if (state.errorCode() != SplitInstallErrorCode.NO_ERROR) {
                    if (callback != null) {
                        callback?.invoke(state)
                    } else {
                        host.lifecycleOwner.lifecycleScope.launch {
                            runCatching {
                                ensureActive()
                            }.onSuccess {
                                callback?.invoke(state)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /** Applies [locale] to the app; null follows the system's language. */
        fun setAppLocale(locale: Locale?) {
            val locales = if (locale != null) {
                LocaleListCompat.create(locale)
            } else {
                LocaleListCompat.getEmptyLocaleList()
            }
            AppCompatDelegate.setApplicationLocales(locales)
        }
    }
}
