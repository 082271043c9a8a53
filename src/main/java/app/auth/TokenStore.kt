/*
 * Signs a user in with Google and out again, on behalf of one fragment whose context and activity
 * it reads at each call. signIn asks the Credential Manager for a Google ID token, trades that
 * token at the server for a key, and builds the Account from both. signOut and deleteAccount call
 * the server with the account's bearer header, then clear the Credential Manager's state.
 */
package app.auth

import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.fragment.app.Fragment
import app.auth.model.Account
import app.auth.model.LoginType
import app.font.AccountHelpers
import app.network.auth.AuthRepository
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.quanoria.android.apps.soundmeter.R

/**
 * Google sign-in: an ID token from the Credential Manager, exchanged at the server for its key.
 */
class TokenStore(private val fragment: Fragment) {
    private val repository = AuthRepository(1)

    /** The signed-in account; null when the user cancelled, a failure when the sign-in failed. */
    suspend fun signIn(): Result<Account>? {
        // Every step runs inside runCatching, so a detached fragment, a missing credential, a
        // token that can't be parsed or a server rejection all come back as a failure rather than
        // a throw.
        val result = runCatching {
            val context = fragment.requireContext()
            // With false, the sheet offers every Google account on the device, not only those that
            // signed in to this app before.
            val option = GetGoogleIdOption.Builder()
                .setServerClientId(context.getString(R.string.google_server_client_id))
                .setFilterByAuthorizedAccounts(false)
                .build()
            val request = GetCredentialRequest.Builder().addCredentialOption(option).build()
            // This suspends while the system sheet is up; dismissing the sheet throws
            // GetCredentialCancellationException.
            val response = CredentialManager.create(context).getCredential(fragment.requireActivity(), request)
            val credential = GoogleIdTokenCredential.createFrom(response.credential.data)
            // getOrThrow turns the server's failure into this block's failure.
            val key = repository.login(credential.idToken, LoginType.Google).getOrThrow()
            // The Google id fills both the id and the email; the server's key becomes the auth
            // token.
            Account(credential.id, credential.id, key, LoginType.Google)
        }
        // Only cancellation maps to null, so callers can tell a dismissed sheet from an error.
        return if (result.exceptionOrNull() is GetCredentialCancellationException) null else result
    }

    /** Deletes the account at the server and forgets the Google credential. */
    suspend fun deleteAccount(account: Account): Result<Unit> =
        repository.service.deleteUser(AccountHelpers.buildBearerHeader(account)).onSuccess { clear() }

    /**
     * The credential state is cleared whatever the logout call returns.
     */
    suspend fun signOut(account: Account) {
        repository.service.logout(AccountHelpers.buildBearerHeader(account))
        clear()
    }

    private suspend fun clear() {
        // A failure to clear is swallowed, so clearing never makes sign-out or deletion fail.
        runCatching { CredentialManager.create(fragment.requireContext()).clearCredentialState(ClearCredentialStateRequest()) }
    }
}
