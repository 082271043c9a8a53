/*
 * Registers the form's e-mail and password at the server while the base's loading state is on,
 * then emits the result on eventFlow.
 */
package accountregister

import app.auth.AccountManager
import app.auth.model.Account
import app.network.auth.AuthRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import register.RegisterForm
import register.RegisterViewModel

/** Registers at the server; a registered account becomes the current one. */
class RegisterViewModelImpl : RegisterViewModel() {
    private val repository = AuthRepository(1)

    override val eventFlow = MutableSharedFlow<Result<Account>>()

    override val form: RegisterForm = RegisterForm { email, password ->
        launchWithLoading {
            val result = repository.register(email, password)
            // This runs before the emit, so a collector of eventFlow already finds the account
            // current.
            result.onSuccess { AccountManager.instanceHolder.value.setCurrentAccount(it) }
            // A result emitted while nothing collects is dropped, because this flow has no replay.
            eventFlow.emit(result)
        }
    }
}
