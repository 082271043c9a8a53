/*
 * Saves a measurement through the data manager; a failure is reported with
 * create_summaries_failed, the same message LoadHistoryAction uses, and a success does nothing
 * further.
 */
package history

import com.quanoria.android.apps.soundmeter.ui.history.HistoryViewModelImpl
import com.quanoria.android.apps.soundmeter.R
import app.sound.data.SavedSoundData

class SaveSoundDataAction(
    private val soundData: SavedSoundData,
    private val viewModel: HistoryViewModelImpl
) {
    suspend operator fun invoke() {
        viewModel.dataManager.save(soundData).onFailure {
            viewModel.reportError(viewModel.getStringResource(R.string.create_summaries_failed), it)
        }
    }
}
