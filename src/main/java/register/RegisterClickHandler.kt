package register

import app.auth.CredentialRequest
import authdialog.showTermsDialog
import com.quanoria.android.apps.auth.lib.android.R
import com.quanoria.android.apps.auth.lib.android.ui.register.RegisterFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The register button: the terms come first, with the e-mail and password typed as the mode. */
class RegisterClickHandler(
    private val itemId: Int,
    private val fragment: RegisterFragment,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (itemId != R.id.register_btn) return
        val binding = fragment.binding
        showTermsDialog(fragment, CredentialRequest(binding.emailInput.text.toString().trim(), binding.passwordInput.text.toString()))
    }
}
