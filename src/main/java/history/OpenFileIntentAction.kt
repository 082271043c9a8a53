/*
 * Builds a share intent from a measurement's local file and cloud URL, then emits it on
 * navigationEvents.
 */
package history

import app.config.AppConfig
import com.quanoria.android.apps.soundmeter.ui.history.HistoryViewModelImpl
import app.sound.data.SavedSoundData

class OpenFileIntentAction(
    private val soundData: SavedSoundData,
    private val viewModel: HistoryViewModelImpl
) {
    suspend operator fun invoke() {
        val file = soundData.localFileName?.let {
            // A failed timestamped save yields null, so the intent is still built, just without a
            // file.
            viewModel.fileManager.saveTimestampedAsync(soundData.endDate, it).getOrNull()
        }
        val url = soundData.cloudFileName?.let { requireNotNull(AppConfig.instance).mediaUrl + it }
        val intent = viewModel.shareHelper.createShareIntent(file, url)
        viewModel.emit(viewModel.navigationEvents, intent)
    }
}
