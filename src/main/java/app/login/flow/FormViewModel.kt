package app.login.flow

import app.navigation.BaseViewModel
import app.network.auth.AuthRepository
import com.quanoria.android.apps.auth.lib.android.R

/** The e-mail log-in's model: the password reset that the forgot-password dialog asks for. */
abstract class FormViewModel : BaseViewModel() {
    /** Asks the server to reset the password of [email]; its answer shows as a message. */
    abstract fun resetPassword(email: String)
}

class LoginPresenter : FormViewModel() {
    private val repository = AuthRepository(1)

    override fun resetPassword(email: String) = launchWithLoading {
        repository.resetPassword(email)
            .onSuccess { emit(messageEvents, it) }
            .onFailure { reportError(getStringResource(R.string.auth_forgot_password_failed), it) }
    }
}
