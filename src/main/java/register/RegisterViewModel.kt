package register

import app.auth.model.Account
import app.navigation.BaseViewModel
import kotlinx.coroutines.flow.Flow

/** Takes the e-mail and password to register once the terms are accepted. */
fun interface RegisterForm {
    fun fill(email: String, password: String)
}

/** The registration's model: the form to register with and the results of its registrations. */
abstract class RegisterViewModel : BaseViewModel() {
    abstract val form: RegisterForm?

    abstract val eventFlow: Flow<Result<Account>>
}
