/*
 * Turns the full-screen ad callbacks into the resumption of a suspended coroutine. Dismissal
 * resumes it with Unit, and a failure to show resumes it with an AdShowException built from the
 * AdError. The isActive checks skip resuming once the continuation is cancelled or already
 * resumed.
 */
package app.ads.preload

import ads.request.AdShowException
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FullScreenAdCallback(private val continuation: CancellableContinuation<Unit>) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        if (continuation.isActive) {
            continuation.resume(Unit)
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        if (continuation.isActive) {
            val exception = AdShowException(adError)
            continuation.resumeWithException(exception)
        }
    }
}
