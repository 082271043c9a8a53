package app.ads.preload

import com.quanoria.android.apps.auth.lib.android.ui.register.RegisterFragment
import app.auth.AuthParcelable as RegisterMode
import app.auth.CredentialRequest as CredentialsMode

/** Shared function object whose behaviour is picked by [caseId]; [receiver] is the captured value. */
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
        // The other cases' owners (ads, billing, history, serialization) are not in the build yet:
        // they are in SwitchLambdaUnused.kt, kept out with them.
        else -> Unit
    }
}
