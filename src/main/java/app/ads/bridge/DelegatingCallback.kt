package app.ads.bridge

import app.auth.model.Account
import app.auth.model.LoginCredentials
import app.auth.model.LoginType
import app.font.AccountHelpers
import app.services.bridge.CallbackAdapter
import java.util.concurrent.CountDownLatch

/**
 * The e-mail account provider (kind 28): log-in, log-out and delete on the auth server's client.
 * The other callbacks that R8 merged into this class are in DelegatingCallbackUnused.kt, kept out
 * of the build.
 */
class DelegatingCallback {
    @JvmField
    var target: Any? = null

    @JvmField
    val kind: Int

    /**
     * Kind 28 starts with the auth client CallbackAdapter(25). Every other kind gets a one-count latch for the task
     * listeners.
     */
    constructor(kind: Int) {
        this.kind = kind
        this.target = when (kind) {

            28 -> CallbackAdapter(25)
            else -> CountDownLatch(1)
        }
    }

    suspend fun signOut(account: Account): Result<Any?> {
        val authorization = AccountHelpers.buildBearerHeader(account)
        return (target as CallbackAdapter).logout(authorization)
    }

    suspend fun signIn(email: String, password: String): Result<Account> {
        val result = (target as CallbackAdapter).login(LoginCredentials(email, password))
        return result.map { response ->
            Account(email, email, response.authToken, LoginType.Custom)
        }
    }

    suspend fun deleteAccount(account: Account): Result<Unit> {
        val authorization = AccountHelpers.buildBearerHeader(account)
        return (target as CallbackAdapter).deleteUser(authorization)
    }
}
