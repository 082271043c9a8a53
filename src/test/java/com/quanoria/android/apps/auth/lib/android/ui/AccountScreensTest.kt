/*
 * Robolectric walkthroughs of the account screens inside MainActivity, run against TestServer with
 * WorkManager's test setup, so the upload work that a sign-in enqueues never runs. The helpers
 * reach the current screen through the nav host's primary fragment and perform real clicks and
 * text input. After each step they idle the main looper so dialogs, navigation and server replies
 * can land. The first test runs an account's whole life: register, sync card, log out, duplicate
 * sign-up, wrong password, password reset, log in and delete. The second checks how the two
 * third-party sign-in buttons fail or cancel. TestServer.signOut runs after every test.
 */
package com.quanoria.android.apps.auth.lib.android.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.auth.AccountManager
import app.auth.TestServer
import app.auth.model.LoginCredentials
import app.sound.data.SavedSoundData
import app.soundmeter.di.SingletonComponentImpl
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlin.time.Duration.Companion.seconds
import kotlinx.datetime.Instant
import loading.LoadingState
import sync.SoundDataManagerImpl
import app.services.bridge.CallbackAdapter
import app.sound.idleMain
import com.quanoria.android.apps.auth.lib.android.ui.details.DetailsFragment
import com.quanoria.android.apps.auth.lib.android.ui.entry.EntryFragment
import com.quanoria.android.apps.auth.lib.android.ui.login.LoginFragment
import com.quanoria.android.apps.auth.lib.android.ui.register.RegisterFragment
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.MainActivity
import com.quanoria.android.apps.soundmeter.ui.settings.SettingsFragment
import datastore.AppDataStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    private lateinit var activity: MainActivity
    /**
     * Read on every access from the AccountManager holder, so it shows the account as it is now,
     * or null after log-out or deletion.
     */
    private val accounts get() = AccountManager.instanceHolder.value

    @Before
    fun setUp() {
        // Empties the AppDataStore instances collection so a store opened by an earlier test is
        // not reused here.
        AppDataStore.instances.clear()
        val app = RuntimeEnvironment.getApplication()
        TestServer.pointAt(app)
        // Sign-ins enqueue the upload worker: here it waits, undriven.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    @After
    fun signOut() = TestServer.signOut()

    /**
     * Getters, not stored values: each access looks the fragment up again, so it follows every
     * navigation.
     */
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private val screen: Fragment get() = navHost.childFragmentManager.primaryNavigationFragment!!

    /** Idles until [done] holds, for the server's answers; at most about five seconds. */
    private fun waitFor(done: () -> Boolean) {
        // Idles in 50 ms steps until done() holds, for at most 100 steps, and then always 300 ms
        // more; it never fails by itself, so callers assert afterwards.
        repeat(100) { if (!done()) idleMain(50) }
        idleMain(300)
    }

    private fun openAccount(): Fragment {
        // Builds a new MainActivity on every call, switches to the Settings tab, then clicks the
        // preference whose key is the pref_unit string; both tests expect this to open the account
        // entry screen.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.binding.bottomNavigation.selectedItemId = R.id.settingsNavigation
        idleMain(500)
        val settings = screen as SettingsFragment
        settings.findPreference<androidx.preference.Preference>(settings.getString(R.string.pref_unit))!!.performClick()
        idleMain(1000)
        return screen
    }

    /**
     * Finds the dialog fragment by tag in the nav host's child manager; a missing tag fails the
     * cast.
     */
    private fun dialog(tag: String): AlertDialog =
        (navHost.childFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog

    private fun accept(tag: String) {
        // Presses the positive button, then idles so the dialog's action can run.
        dialog(tag).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain(300)
    }

    /**
     * Signs up from the entry screen and accepts the terms dialog that follows. The final wait
     * ends at DetailsFragment on success; when the server refuses, it times out quietly with the
     * register screen still showing.
     */
    private fun register(email: String, password: String) {
        (screen as EntryFragment).binding.emailRegisterBtn.performClick()
        idleMain(500)
        val register = screen as RegisterFragment
        register.binding.emailInput.setText(email)
        register.binding.passwordInput.setText(password)
        register.binding.registerBtn.performClick()
        idleMain(300)
        accept("AuthTermsDialog")
        waitFor { screen is DetailsFragment }
    }

    /**
     * Only fills in the form and taps; it does not idle, so each caller waits for the outcome it
     * expects.
     */
    private fun logIn(email: String, password: String) {
        val login = screen as LoginFragment
        login.binding.emailInput.setText(email)
        login.binding.passwordInput.setText(password)
        login.binding.emailLogInBtn.performClick()
    }

    @Test
    fun registerLogOutLogInResetThePasswordAndDeleteTheAccount() {
        assertTrue(openAccount() is EntryFragment)
        // Gets the data manager from the app's generated Hilt singleton component, so the test
        // seeds the same instance that the sync card watches.
        val dataManager = ((activity.application as GeneratedComponentManagerHolder).generatedComponent() as SingletonComponentImpl)
            .soundDataManagerProvider.get() as SoundDataManagerImpl
        val start = Instant.fromEpochSeconds(1_700_000_000L)
        // The database is one for the JVM: other tests' measurements go first.
        runBlocking { dataManager.deleteAll(); dataManager.save(SavedSoundData("c-1", start, 1.seconds, 50.0, 50.0, 50.0, start + 1.seconds, null, null, false)) }
        register("cara@example.com", "pass1")
        assertEquals("cara@example.com", accounts.currentAccount!!.email)
        val details = screen as DetailsFragment
        assertEquals("cara@example.com", details.viewModel.account.value.email)

        // The sync card inside: the waiting count, then the progress while a sync runs.
        val card = details.childFragmentManager.fragments.single().requireView() as ViewGroup
        val text = { id: Int -> card.findViewById<TextView>(id)!!.text.toString() }
        assertEquals("1 of 1 measurements wait for the cloud", text(R.id.syncSubtitle))
        // Setting a LoadingState by hand switches the card to its progress mode: the message text,
        // a visible bar and the cancel action.
        dataManager.state.value = LoadingState("Syncing: 0 of 1 measurements sent")
        idleMain(300)
        assertEquals("Syncing: 0 of 1 measurements sent", (card.getChildAt(0) as TextView).text.toString())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.syncProgressBar)!!.visibility)
        assertEquals(activity.getString(R.string.cancel_uploading), text(R.id.syncActionButton))
        // Null ends the fake sync before the next step.
        dataManager.state.value = null
        idleMain(300)

        // Back from the Record tab: the Settings tab is selected, with one card.
        activity.binding.bottomNavigation.selectedItemId = R.id.recordFragment
        idleMain(500)
        activity.binding.bottomNavigation.selectedItemId = R.id.settingsNavigation
        idleMain(500)
        assertEquals(R.id.settingsNavigation, activity.binding.bottomNavigation.selectedItemId)
        assertEquals(1, (screen as DetailsFragment).childFragmentManager.fragments.size)

        // Log out: the server ends the key, the account is forgotten, the entry shows again.
        val key = accounts.currentAccount!!.authToken
        (screen as DetailsFragment).viewBinding!!.logOutBtn.performClick()
        waitFor { screen is EntryFragment }
        assertTrue(screen is EntryFragment)
        assertNull(accounts.currentAccount)
        // deleteUser with the old bearer token has to fail, which proves the server ended that
        // session.
        assertTrue(runBlocking { CallbackAdapter(25).deleteUser("Bearer $key") }.isFailure)

        // Registering the e-mail again tells that the account exists.
        register("cara@example.com", "pass2")
        assertTrue(screen is RegisterFragment)
        assertEquals(activity.getString(R.string.common_account_existed), dialog("InfoMessage").findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Back closes the register screen and returns to the entry screen for the log-in attempts.
        activity.onBackPressedDispatcher.onBackPressed()
        idleMain(500)

        (screen as EntryFragment).binding.logInBtn.performClick()
        idleMain(500)
        // A wrong password leaves the user signed out and shows an ErrorMessage dialog, which is
        // dismissed before the next step.
        logIn("cara@example.com", "wrong")
        waitFor { navHost.childFragmentManager.findFragmentByTag("ErrorMessage") != null }
        assertTrue(screen is LoginFragment)
        assertNull(accounts.currentAccount)
        dialog("ErrorMessage").dismiss()

        // Forgot password: a blank e-mail fails, a known one gets the server's message.
        (screen as LoginFragment).binding.emailInput.setText("")
        (screen as LoginFragment).binding.forgotPasswordBtn.performClick()
        idleMain(300)
        accept("AuthForgotPasswordDialog")
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(activity.getString(R.string.auth_forgot_password_failed), ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        (screen as LoginFragment).binding.emailInput.setText("cara@example.com")
        (screen as LoginFragment).binding.forgotPasswordBtn.performClick()
        idleMain(300)
        accept("AuthForgotPasswordDialog")
        // The second toast carries the server's own text for a known e-mail.
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals("Password reset e-mail has been sent.", ShadowToast.getTextOfLatestToast())

        // The first password still works, so the reset request did not change it.
        logIn("cara@example.com", "pass1")
        waitFor { screen is DetailsFragment }
        assertEquals("cara@example.com", accounts.currentAccount!!.email)

        // Delete: asked first, then the server deletes the account, and a later log-in fails.
        (screen as DetailsFragment).viewBinding!!.deleteAccountBtn.performClick()
        // Deletion first asks through AuthDeleteAccountDialog; only after accepting it does the
        // current account become null.
        idleMain(300)
        accept("AuthDeleteAccountDialog")
        waitFor { accounts.currentAccount == null }
        idleMain(300)
        assertTrue(screen !is DetailsFragment)
        // A direct log-in with the old credentials failing shows that the account is gone on the
        // server.
        assertTrue(runBlocking { CallbackAdapter(25).login(LoginCredentials("cara@example.com", "pass1")) }.isFailure)
    }

    @Test
    fun googleEndsInItsErrorAndFacebookInItsCancel() {
        // Google sign-in is made to fail, while a cancelled Facebook sign-in is a quiet return
        // with no error dialog and no account.
        val entry = openAccount() as EntryFragment
        // A device without the platform's Credential Manager: the library looks for a provider
        // library, which this build lacks, and fails.
        var context: Context = activity
        // Unwraps the activity down to its base ContextImpl, whose shadow holds the system
        // services, so the credential service can be removed there.
        while (context is ContextWrapper) context = context.baseContext
        Shadow.extract<ShadowContextImpl>(context).removeSystemService(Context.CREDENTIAL_SERVICE)
        entry.binding.googleBtn.performClick()
        idleMain(300)
        accept("AuthTermsDialog")
        waitFor { navHost.childFragmentManager.findFragmentByTag("ErrorMessage") != null }
        assertEquals(activity.getString(R.string.common_login_failed_detail, "Google"),
            dialog("ErrorMessage").findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog("ErrorMessage").dismiss()
        idleMain(300)

        entry.binding.facebookBtn.performClick()
        idleMain(300)
        accept("AuthTermsDialog")
        // Accepting the terms starts the Facebook library's login activity for a result; the test
        // captures that intent.
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.facebook.FacebookActivity", login.intent.component!!.className)
        // Feeding RESULT_CANCELED back through the activity stands in for the user backing out of
        // that screen.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null)
        idleMain(500)
        assertTrue(screen is EntryFragment)
        assertNull(navHost.childFragmentManager.findFragmentByTag("ErrorMessage"))
        assertNull(accounts.currentAccount)
    }
}
