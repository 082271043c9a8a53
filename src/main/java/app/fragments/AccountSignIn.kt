package app.fragments

import androidx.fragment.app.Fragment
import app.ads.bridge.DelegatingCallback
import app.auth.AccountManager
import app.auth.AuthParcelable
import app.auth.CredentialRequest
import app.auth.FacebookSignInRequest
import app.auth.TokenSignInRequest
import app.auth.TokenStore
import app.auth.model.Account
import authconfig.AuthComponents
import network.ServiceClient

/**
 * The sign-in of the account screens: the e-mail provider (DelegatingCallback(28)), Google
 * ([TokenStore]) and Facebook ([ServiceClient]), and the current account that their results
 * set. What R8 merged into this class beside it is in FragmentStoreUnused.kt, kept out of the
 * build.
 */
class AccountSignIn {
    val accountManager: AccountManager
    val facebookClient: ServiceClient
    val googleStore: TokenStore
    val emailProvider: DelegatingCallback

    /**
     * Provider ordinals map to fields in removeAccount and signOut: 0 uses emailProvider, 1 uses
     * googleStore, 2 uses facebookClient. Keep those assignments in step with the ordinals.
     */
    constructor(fragment: Fragment) {
        val accountManagerHolder = AccountManager.instanceHolder
        this.accountManager = accountManagerHolder.value
        requireNotNull(AuthComponents.configuration)
        this.googleStore = TokenStore(fragment)
        this.facebookClient = ServiceClient(fragment)
        this.emailProvider = DelegatingCallback(28)
    }

    suspend fun signIn(authParcelable: AuthParcelable): Result<Account>? {
        val result: Result<Account>? = when (authParcelable) {
            is CredentialRequest -> this.emailProvider.signIn(
                authParcelable.email,
                authParcelable.password
            )

            FacebookSignInRequest -> {
                val serviceClient = this.facebookClient
                serviceClient.signIn()
            }

            TokenSignInRequest -> {
                this.googleStore.signIn()
            }

            else -> throw NoWhenBranchMatchedException()
        }
        // A null result is returned unchanged and leaves the current account untouched. A failed
        // result is returned too, but only a success replaces the current account.
        if (result == null) {
            return null
        }
        if (result.isSuccess) {
            this.accountManager.setCurrentAccount(result.getOrNull())
        }
        return result
    }

    /**
     * runCatching turns every exception, including a missing current account, into a failure. The
     * account is cleared only after both prepare and deletion succeed.
     */
    suspend fun removeAccount(): Result<Unit> = runCatching {
        val account = this.accountManager.currentAccount
            ?: throw IllegalStateException("No currentAccount")
        AuthComponents.prepare().getOrThrow()
        when (account.loginType.ordinal) {
            0 -> this.emailProvider.deleteAccount(account).getOrThrow()
            1 -> this.googleStore.deleteAccount(account).getOrThrow()
            2 -> this.facebookClient.deleteAccount(account).getOrThrow()
            else -> throw NoWhenBranchMatchedException()
        }
        this.accountManager.setCurrentAccount(null)
    }

    suspend fun signOut() {
        val account = this.accountManager.currentAccount ?: return
        // Session state is cleared before the provider sign-out. With no current account the
        // method returns before clearing anything.
        AuthComponents.sessionCleaner?.clear()
        when (account.loginType.ordinal) {
            0 -> this.emailProvider.signOut(account)
            1 -> {
                val tokenStore = this.googleStore
                tokenStore.signOut(account)
            }
            2 -> this.facebookClient.signOut(account)
            else -> throw NoWhenBranchMatchedException()
        }
        this.accountManager.setCurrentAccount(null)
    }
}
