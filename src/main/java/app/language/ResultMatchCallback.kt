package app.language

import com.google.android.play.core.splitinstall.SplitInstallSessionState as InstallState
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ResultMatchCallback(val requestCode: Int?, val continuation: CancellableContinuation<InstallState>) : (InstallState) -> Unit {
    override fun invoke(state: InstallState) {
        // Only updates for this session resume it; isActive stops a repeated update from resuming
        // twice.
        if (requestCode != null && requestCode == state.sessionId()) {
            if (continuation.isActive) {
                continuation.resume(state)
            }
        }
    }
}
