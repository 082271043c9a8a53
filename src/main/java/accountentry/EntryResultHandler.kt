package accountentry

import androidx.lifecycle.lifecycleScope
import app.auth.AuthParcelable
import app.auth.model.Account
import app.font.AccountHelpers
import com.quanoria.android.apps.auth.lib.android.ui.entry.EntryFragment
import kotlinx.coroutines.launch

/**
 * What the sign-in entry does with a result: kinds 0 and 1 (registration, e-mail log-in) show the
 * account; kind 2 (the accepted terms) signs in with the mode, shows the account on success and the
 * mode's error on failure; a cancelled sign-in shows nothing.
 */
class EntryResultHandler(private val fragment: EntryFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (kind != 2) {
            fragment.showAccount(value as Account)
            return
        }
        val mode = value as AuthParcelable
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val result = requireNotNull(fragment.accountSignIn).signIn(mode) ?: return@launch
            result.onSuccess { fragment.showAccount(it) }
                .onFailure { AccountHelpers.showLoginError(fragment, mode, it) }
        }
    }
}
