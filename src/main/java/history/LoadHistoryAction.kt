/*
 * Loads history through the data manager, discards a successful value and reports a failure with
 * the create_summaries_failed message.
 */
package history

import com.quanoria.android.apps.soundmeter.ui.history.HistoryViewModelImpl
import com.quanoria.android.apps.soundmeter.R

class LoadHistoryAction(
    private val viewModel: HistoryViewModelImpl
) {
    suspend operator fun invoke() {
        viewModel.dataManager.load().getOrElse {
            viewModel.reportError(viewModel.getStringResource(R.string.create_summaries_failed), it)
        }
    }
}
