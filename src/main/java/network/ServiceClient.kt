package network

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.auth.model.Account
import app.auth.model.LoginType
import app.font.AccountHelpers
import app.network.auth.AuthRepository
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import kotlinx.coroutines.CompletableDeferred

/**
 * Facebook sign-in: Facebook login's access token, exchanged at the server for its key. Built in
 * the fragment's onCreate, as the login's activity result is registered there.
 */
class ServiceClient(fragment: Fragment) : FacebookCallback<LoginResult> {
    private val repository = AuthRepository(1)
    private val loginManager: LoginManager
    private val launcher: ActivityResultLauncher<Collection<String>>
    private var pending: CompletableDeferred<Result<AccessToken>?>? = null

    init {
        // As Facebook's init provider does at app start, which the manifest merge would bring.
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(fragment.requireContext().applicationContext)
        loginManager = LoginManager.getInstance()
        val callbackManager = CallbackManager.Factory.create()
        loginManager.registerCallback(callbackManager, this)
        launcher = fragment.registerForActivityResult(loginManager.createLogInActivityResultContract(callbackManager)) {}
    }

    /** The signed-in account; null when the user cancelled, a failure when the login failed. */
    suspend fun signIn(): Result<Account>? {
        val result = CompletableDeferred<Result<AccessToken>?>()
        pending = result
        launcher.launch(listOf("email", "public_profile"))
        val token = result.await() ?: return null
        return token.mapCatching { value ->
            val key = repository.login(value.token, LoginType.Facebook).getOrThrow()
            Account(value.userId, null, key, LoginType.Facebook)
        }
    }

    suspend fun deleteAccount(account: Account): Result<Unit> =
        repository.service.deleteUser(AccountHelpers.buildBearerHeader(account)).onSuccess { loginManager.logOut() }

    suspend fun signOut(account: Account) {
        repository.service.logout(AccountHelpers.buildBearerHeader(account))
        loginManager.logOut()
    }

    override fun onSuccess(result: LoginResult) {
        pending?.complete(Result.success(result.accessToken))
    }

    override fun onCancel() {
        pending?.complete(null)
    }

    override fun onError(error: FacebookException) {
        pending?.complete(Result.failure(error))
    }
}
