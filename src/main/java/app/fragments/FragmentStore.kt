package app.fragments

import androidx.fragment.app.Fragment as HostActivity
import app.ads.bridge.DelegatingCallback
import app.auth.AccountManager
import app.auth.AuthParcelable
import app.auth.CredentialRequest
import app.auth.FacebookSignInRequest
import app.auth.TokenSignInRequest
import app.auth.TokenStore
import app.auth.model.Account
import authconfig.AuthComponents as AuthEnvironment
import network.ServiceClient
import java.io.Serializable

/**
 * The sign-in of the account screens: the e-mail provider (DelegatingCallback(28)), Google
 * ([TokenStore]) and Facebook ([ServiceClient]), and the current account that their results
 * set. What R8 merged into this class beside it is in FragmentStoreUnused.kt, kept out of the
 * build.
 */
class FragmentStore {
    var context: Any? = null
    var entries: Any? = null
    var format: Any? = null
    var lookup: Any? = null

    /**
     * Provider ordinals map to fields in removeAccount and processAction: 0 uses lookup, 1 uses
     * format, 2 uses entries. Keep those assignments in step with the ordinals.
     */
    constructor(activity: HostActivity) {
        val accountManagerHolder = AccountManager.instanceHolder
        this.context = accountManagerHolder.value
        requireNotNull(AuthEnvironment.configuration)
        this.format = TokenStore(activity)
        this.entries = ServiceClient(activity)
        this.lookup = DelegatingCallback(28)
    }

    suspend fun processRequest(authParcelable: AuthParcelable): Serializable? {
        val result: Result<Account>? = when (authParcelable) {
            is CredentialRequest -> (this.lookup as DelegatingCallback).signIn(
                authParcelable.name,
                authParcelable.secret
            )

            FacebookSignInRequest -> {
                val serviceClient = this.entries as ServiceClient
                serviceClient.signIn()
            }

            TokenSignInRequest -> {
                (this.format as TokenStore).signIn()
            }

            else -> throw NoWhenBranchMatchedException()
        }
        // A null result is returned unchanged and leaves the current account untouched. A failed
        // result is returned too, but only a success replaces the current account.
        if (result == null) {
            return null
        }
        if (result.isSuccess) {
            (this.context as AccountManager).setCurrentAccount(result.getOrNull())
        }
        return result
    }

    /**
     * runCatching turns every exception, including a missing current account, into a failure. The
     * account is cleared only after both prepare and deletion succeed.
     */
    suspend fun removeAccount(): Result<Unit> = runCatching {
        val account = (this.context as AccountManager).currentAccount
            ?: throw IllegalStateException("No currentAccount")
        AuthEnvironment.prepare().getOrThrow()
        when (account.loginType.ordinal) {
            0 -> (this.lookup as DelegatingCallback).deleteAccount(account).getOrThrow()
            1 -> (this.format as TokenStore).deleteAccount(account).getOrThrow()
            2 -> (this.entries as ServiceClient).deleteAccount(account).getOrThrow()
            else -> throw NoWhenBranchMatchedException()
        }
        (this.context as AccountManager).setCurrentAccount(null)
    }

    suspend fun processAction() {
        val account = (this.context as AccountManager).currentAccount ?: return
        // Session state is cleared before the provider sign-out. With no current account the
        // method returns before clearing anything.
        AuthEnvironment.sessionCleaner?.clear()
        when (account.loginType.ordinal) {
            0 -> (this.lookup as DelegatingCallback).signOut(account)
            1 -> {
                val tokenStore = this.format as TokenStore
                tokenStore.signOut(account)
            }
            2 -> (this.entries as ServiceClient).signOut(account)
            else -> throw NoWhenBranchMatchedException()
        }
        (this.context as AccountManager).setCurrentAccount(null)
    }
}
