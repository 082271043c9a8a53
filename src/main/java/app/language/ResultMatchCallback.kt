/*
 * Resumes a suspended coroutine with a split-install state from its own session; states from other
 * sessions, or any state when the id is null, are ignored.
 */
package app.language

import com.google.android.play.core.splitinstall.SplitInstallSessionState
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ResultMatchCallback(val sessionId: Int?, val continuation: CancellableContinuation<SplitInstallSessionState>) : (SplitInstallSessionState) -> Unit {
    override fun invoke(state: SplitInstallSessionState) {
        if (sessionId != null && sessionId == state.sessionId()) {
            // Not active after a first resume or a cancellation, so later matching states are
            // dropped.
            if (continuation.isActive) {
                continuation.resume(state)
            }
        }
    }
}
