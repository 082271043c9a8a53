@file:Suppress("UNCHECKED_CAST")

package app.ads.preload

import app.auth.AuthParcelable as RegisterMode
import app.auth.CredentialRequest as CredentialsMode
import app.sound.data.SavedSoundData
import com.quanoria.android.apps.auth.lib.android.ui.register.RegisterFragment
import com.quanoria.android.apps.soundmeter.ui.history.HistoryFragment
import com.quanoria.android.apps.soundmeter.ui.history.HistoryViewModelImpl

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
        12 -> {
            val mode = p1 as RegisterMode
            val fragment = receiver as RegisterFragment
            // Only CredentialsMode fills the form; every other mode leaves it untouched.
            // requireNotNull throws if the form is null.
            if (mode is CredentialsMode) {
                val form = requireNotNull(fragment.viewModel.form)
                form.fill(mode.name, mode.secret)
            }
            Unit
        }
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
