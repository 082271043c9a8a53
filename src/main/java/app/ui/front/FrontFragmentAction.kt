package app.ui.front

import com.quanoria.android.apps.soundmeter.ui.front.FrontFragment

class FrontFragmentAction(
    private val fragment: FrontFragment,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        // kind 0 drops the measurement; every other kind saves it first.
        when (kind) {
            0 -> fragment.viewModel.dropMeasurement()
            else -> fragment.viewModel.saveAndReset()
        }
    }
}
