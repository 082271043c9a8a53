package accountentry

import androidx.navigation.fragment.findNavController
import app.auth.FacebookSignInRequest
import app.auth.TokenSignInRequest
import authdialog.showTermsDialog
import com.quanoria.android.apps.auth.lib.android.R
import com.quanoria.android.apps.auth.lib.android.ui.entry.EntryFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The sign-in entry's buttons: Google and Facebook ask to accept the terms first (the result goes
 * to EntryResultHandler(2)); e-mail log-in and registration open their screens.
 */
class EntryClickHandler(
    private val itemId: Int,
    private val fragment: EntryFragment,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (itemId) {
            R.id.google_btn -> showTermsDialog(fragment, TokenSignInRequest)
            R.id.facebook_btn -> showTermsDialog(fragment, FacebookSignInRequest)
            R.id.log_in_btn -> fragment.findNavController().navigate(R.id.action_entryFragment_to_loginFragment)
            R.id.email_register_btn -> fragment.findNavController().navigate(R.id.action_entryFragment_to_registerFragment)
        }
    }
}
