/*
 * Publishes all stored measurements to measurements, newest endDate first; sortedWith is stable,
 * so ties keep the DAO's order.
 */
package history

import com.quanoria.android.apps.soundmeter.ui.history.HistoryViewModelImpl

class SoundListLoader(
    private val viewModel: HistoryViewModelImpl,
) {
    suspend operator fun invoke() {
        viewModel.run {
            val allSounds = dataManager.dao.getAll().sortedWith(compareByDescending { it.endDate })
            measurements.value = allSounds
        }
    }
}
