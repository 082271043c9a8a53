package app.login.flow

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import app.auth.AuthParcelable
import app.auth.CredentialRequest
import app.auth.FacebookSignInRequest
import app.auth.TokenSignInRequest
import app.font.AccountHelpers
import authdialog.ForgotPasswordDialog
import com.quanoria.android.apps.auth.lib.android.R
import com.quanoria.android.apps.auth.lib.android.ui.login.LoginFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The log-in screen's buttons: log in with the e-mail and password typed, with Google or with
 * Facebook, or ask to reset the password. A signed-in account goes back to the entry as the result
 * "AuthLoginView"; a failure shows the mode's error, a cancel nothing.
 */
class LoginClickHandler(
    private val itemId: Int,
    private val fragment: LoginFragment,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val binding = fragment.binding
        val email = binding.emailInput.text.toString().trim()
        when (itemId) {
            R.id.email_log_in_btn -> logIn(CredentialRequest(email, binding.passwordInput.text.toString()))
            R.id.forgot_password_btn -> ForgotPasswordDialog.show(fragment, email)
            R.id.google_btn -> logIn(TokenSignInRequest)
            R.id.facebook_btn -> logIn(FacebookSignInRequest)
        }
    }

    private suspend fun logIn(mode: AuthParcelable) {
        val result = requireNotNull(fragment.accountSignIn).signIn(mode) ?: return
        result.onSuccess {
            fragment.setFragmentResult("AuthLoginView", bundleOf("account" to it))
            fragment.findNavController().popBackStack()
        }.onFailure { AccountHelpers.showLoginError(fragment, mode, it) }
    }
}
