@file:Suppress("UNCHECKED_CAST")

package app.ads.preload

import com.quanoria.android.apps.soundmeter.ui.history.HistoryFragment
import com.quanoria.android.apps.soundmeter.ui.history.HistoryViewModelImpl
import app.sound.data.SavedSoundData

/**
 * Shared function object whose behaviour is picked by [caseId]; [receiver] is the captured value.
 * The cases whose callers are not in the build are in SwitchLambdaUnused.kt.
 */
class SwitchLambda(
    val caseId: Int,
    val receiver: Any?,
) : (Any?) -> Any? {

    /**
     * Each case casts p1 and receiver to its own types, so a caseId paired with other values
     * throws ClassCastException. Any id above 28 falls to the else branch.
     */
    override fun invoke(p1: Any?): Any? = when (caseId) {
        28 -> {
            val entry = p1 as SavedSoundData
            val fragment = receiver as HistoryFragment
            fragment.viewModel.select(entry)
            Unit
        }
        else -> {
            // A null list stays null rather than becoming empty.
            val entries = p1 as List<SavedSoundData>?
            val viewModel = receiver as HistoryViewModelImpl
            entries?.map { viewModel.entryMapper.map(it) }
        }
    }
}
