package app.ui.front

import com.quanoria.android.apps.soundmeter.ui.front.FrontFragment

class FrontFragmentAction(
    private val fragment: FrontFragment,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        // kind 0 releases the recorder; every other kind shares the measurement.
        when (kind) {
            0 -> fragment.viewModel.releaseRecorder()
            else -> fragment.viewModel.shareMeasurement()
        }
    }
}
