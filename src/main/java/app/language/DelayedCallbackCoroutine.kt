/*
 * Waits half a second, then passes the split-install session state to the manager's callback, if
 * one is set.
 */
package app.language

import com.google.android.play.core.splitinstall.SplitInstallSessionState
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

internal suspend fun AppLanguageManager.delayedCallbackCoroutine(event: SplitInstallSessionState) {
    delay(0.5.seconds)
    callback?.invoke(event)
}
