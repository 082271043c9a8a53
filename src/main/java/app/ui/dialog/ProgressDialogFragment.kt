/*
 * Shows a loading dialog whose message gives a duration in whole hours, read from the "duration"
 * argument. createView starts a ProgressUpdater in the fragment's lifecycleScope on the layout's
 * progress indicator. The updater fills the indicator in stepInterval steps over totalDuration,
 * then marks the dialog Done and dismisses it.
 */
package app.ui.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import ads.manager.AdManager
import app.core.BaseDialogFragment
import app.core.DialogContent
import app.support.CommonHelpers
import com.quanoria.android.apps.soundmeter.R
import com.google.android.material.progressindicator.LinearProgressIndicator
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

// Dialog whose progress bar fills over a fixed time before the dialog closes itself.
class ProgressDialogFragment : BaseDialogFragment() {
    /**
     * With a 5 s total and 10 ms steps the indicator gets 500 updates, and its max is set to 5000
     * ms.
     */
    val totalDuration = 5.seconds
    val stepInterval = 10.milliseconds

    /**
     * "duration" must be a string that Duration.parse accepts, or the parse throws. Hours are
     * truncated to an integer, so "90m" gives 1.5 h and then 1.
     */
    override fun createContent(): DialogContent = DialogContent(
        title = CommonHelpers.getContextString(R.string.loading_the_data_amp_, this),
        message = AdManager.getAppContext().getString(
            R.string.this_may_take_a_few_hours_depending_on_your_browsing_history_so_plea,
            Duration.parse(
                requireArguments()["duration"] as? String
                    ?: throw IllegalArgumentException("Bundle.getValue(duration) returned null")
            ).toDouble(DurationUnit.HOURS).toInt()),
        positiveText = CommonHelpers.getContextString(R.string.ok_lowercase, this),
        layout = R.layout.dialog_progress
    )

    override fun createView(activity: FragmentActivity): View? {
        return super.createView(activity)?.also {
            // The `!!` requires dialog_progress to contain R.id.progress. If super returns a null
            // view, no updater starts.
            it.findViewById<LinearProgressIndicator>(R.id.progress)!!.also {
                // The fragment's lifecycleScope, not the view's, cancels the updater, so it stops
                // only when the fragment itself is destroyed.
                indicator -> lifecycleScope.launch {
                    ProgressUpdater(indicator, this@ProgressDialogFragment).update()
                }
            }
        }
    }
}
