/*
 * Waits 10 ms, then redraws the ball view and starts its animation.
 */
package app.ui.front

import com.quanoria.android.apps.soundmeter.ui.front.BallView
import kotlinx.coroutines.delay

class BallViewRefresher(private val ballView: BallView) {
    suspend fun refresh() {
        // The delay suspends and can be cancelled, so cancelling here skips both view calls.
        delay(10)
        ballView.invalidate()
        ballView.startAnimation()
    }
}
