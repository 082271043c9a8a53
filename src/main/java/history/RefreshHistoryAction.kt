/*
 * Wraps a data manager refresh in refreshing true and false emissions, and reports a failed Result
 * with the refresh_summaries_failed message.
 */
package history

import com.quanoria.android.apps.soundmeter.ui.history.HistoryViewModelImpl
import com.quanoria.android.apps.soundmeter.R
import kotlinx.coroutines.delay

class RefreshHistoryAction(
    private val viewModel: HistoryViewModelImpl
) {
    suspend operator fun invoke() {
        viewModel.refreshing.emit(true)
        // If refresh returns null, the error report is skipped.
        viewModel.dataManager.refresh()?.onFailure {
            viewModel.reportError(viewModel.appContext.getString(R.string.refresh_summaries_failed), it)
        }
        // refreshing stays true for at least 100 ms after refresh returns.
        delay(100)
        viewModel.refreshing.emit(false)
    }
}
