package accountregister

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import app.auth.CredentialRequest
import app.auth.model.Account
import app.font.AccountHelpers
import com.quanoria.android.apps.auth.lib.android.ui.register.RegisterFragment
import kotlin.coroutines.Continuation

/**
 * A registration's result: the account goes back to the entry as the result "AuthRegisterView";
 * a failure shows the e-mail sign-in's error (an existing account its own message).
 */
class RegisterEventHandler(
    private val fragment: RegisterFragment,
    completion: Continuation<*>?
) : suspend (Result<Account>) -> Unit {
    override suspend fun invoke(result: Result<Account>) {
        result.onSuccess {
            fragment.setFragmentResult("AuthRegisterView", bundleOf("account" to it))
            fragment.findNavController().popBackStack()
        }.onFailure { AccountHelpers.showLoginError(fragment, CredentialRequest("", ""), it) }
    }
}
