/*
 * Runs the auth client and account manager against the replacement server that TestServer starts.
 * setUp points the app's server settings at that server and signs out, and tearDown signs out
 * again, so each test begins and ends with no current account. The first test takes one account
 * through registration, a duplicate registration, both logins, password reset, logout and deletion
 * in that order, because each step depends on the server state the previous one left.
 */
package app.auth

import app.api.ApiError
import app.api.error.errorCode
import app.auth.model.Account
import app.auth.model.LoginCredentials
import app.auth.model.LoginType
import app.network.auth.AuthRepository
import app.services.bridge.CallbackAdapter
import kotlinx.coroutines.runBlocking
import listeners.AccountListener
import listeners.TokenInfo
import app.impact.SoundCommands
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AuthClientTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestServer.pointAt(app)

    @After
    fun signOut() = TestServer.signOut()

    @Test
    fun registerLoginResetLogoutAndDeleteGoToTheServer() = runBlocking {
        val repository = AuthRepository(1)
        val service = CallbackAdapter(25)
        val account = repository.register("ann@example.com", "secret1").getOrThrow()
        assertEquals(LoginType.Custom, account.loginType)
        assertEquals("ann@example.com", account.id)

        // A second registration of the e-mail gets the server's "exists" code.
        val exists = repository.register("ann@example.com", "other").exceptionOrNull() as ApiError
        // The duplicate registration fails with an ApiError, and errorCode() reads the server's
        // code from it as a Result.
        assertEquals(708, exists.errorCode().getOrThrow())

        val wrong = service.login(LoginCredentials("ann@example.com", "wrong")).exceptionOrNull()
        // A wrong password fails as an ApiError whose HTTP response code is 400, not as a
        // successful empty login.
        assertTrue(wrong is ApiError && wrong.httpError.code() == 400)
        val key = service.login(LoginCredentials("ann@example.com", "secret1")).getOrThrow().authToken
        assertEquals("Password reset e-mail has been sent.", repository.resetPassword("ann@example.com").getOrThrow())

        assertEquals("Successfully logged out.", service.logout("Bearer $key").getOrThrow().detail)
        // The key ended with the log-out: the delete needs another.
        assertTrue(service.deleteUser("Bearer $key").isFailure)
        // The token from registration is still valid after the other key's logout, so deleting
        // with it succeeds, and the login below fails because the account no longer exists.
        service.deleteUser("Bearer ${account.authToken}").getOrThrow()
        assertTrue(service.login(LoginCredentials("ann@example.com", "secret1")).isFailure)
    }

    @Test
    fun theAccountManagerKeepsTheAccountAcrossStartsAndTellsItsListeners() {
        val told = mutableListOf<TokenInfo>()
        val listener = AccountListener({ told += it })
        SoundCommands.getListeners().add(listener)
        val account = Account("bob@example.com", "bob@example.com", "k1", LoginType.Custom)
        try {
            // Each AccountManager() is a new instance, yet it reads the account an earlier
            // instance set, so the current account is held outside any single instance.
            AccountManager().setCurrentAccount(account)
            assertEquals(account, AccountManager().currentAccount)
            // Setting the account notifies the listeners registered with SoundCommands exactly
            // once, with a TokenInfo built from the account's strings; the check runs before the
            // account is cleared.
            assertEquals(listOf(TokenInfo("bob@example.com", "bob@example.com", "k1")), told)
            AccountManager().setCurrentAccount(null)
            assertNull(AccountManager().currentAccount)
        } finally {
            // The listener list is shared, so the listener is removed even when an assertion
            // fails, and later tests do not receive its calls.
            SoundCommands.getListeners().remove(listener)
        }
    }
}
