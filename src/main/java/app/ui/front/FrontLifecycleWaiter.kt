/*
 * Suspends until the fragment's lifecycle is at least STARTED, then updates the meter from the
 * view model's current recording state.
 */
package app.ui.front

import androidx.lifecycle.withStarted
import com.quanoria.android.apps.soundmeter.ui.front.FrontFragment

class FrontLifecycleWaiter(private val fragment: FrontFragment) {
    suspend fun await() {
        fragment.lifecycle.withStarted {
            // The state is read inside the block, so the meter gets the value current at that
            // moment.
            fragment.updateMeter(fragment.viewModel.getRecordingState().value)
        }
    }
}
