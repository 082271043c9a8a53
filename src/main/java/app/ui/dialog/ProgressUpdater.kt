package app.ui.dialog

import app.core.Done
import com.google.android.material.progressindicator.LinearProgressIndicator
import kotlinx.coroutines.delay
import kotlin.time.Duration

// Advances the progress bar step by step until the total duration has passed, then closes the dialog.
class ProgressUpdater(private val indicator: LinearProgressIndicator,
    private val owner: ProgressDialogFragment) {
    private var elapsed: Duration = Duration.ZERO

    suspend fun update() {
        with(owner) {
            with(indicator) {
                // Max and progress are both in milliseconds; 5 s gives a max of 5000.
                max = totalDuration.inWholeMilliseconds.toInt()
                // With 10 ms steps this runs 500 times, and elapsed ends exactly at totalDuration.
                while (elapsed < totalDuration) {
                    delay(stepInterval)
                    elapsed += stepInterval
                    setProgressCompat(elapsed.inWholeMilliseconds.toInt(), true)
                }
            }
            // State is set to Done before dismiss.
            state = Done
            dismiss()
        }
    }
}
