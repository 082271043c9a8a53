/*
 * Tests CommonHelpers and ServiceErrorReporter. Permission checks work one at a time and over a
 * list. The error dialog is shown once under its tag, starting a missing activity produces an
 * error dialog, and a service error without an activity becomes a notification. Each test installs
 * a fresh AppLifecycleTracker and clears ErrorDialog.lastError. tearDown restores the previous
 * tracker so nothing leaks into other tests.
 */
package app.support

import android.Manifest
import android.app.NotificationManager
import android.app.Service
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.lifecycle.AppLifecycleTracker
import app.soundmeter.service.ServiceErrorReporter
import com.quanoria.android.apps.soundmeter.R
import dialogs.ErrorDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonHelpersTest {
    /**
     * A bare service supplies a Service context for the error reporter.
     */
    class TestService : Service() {
        override fun onBind(intent: Intent?): IBinder? = null
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read at construction, before setUp replaces it, so tearDown can put it back.
     */
    private val previousTracker = AppLifecycleTracker.instance

    @Before
    fun setUp() {
        AppLifecycleTracker.instance = AppLifecycleTracker(app)
        ErrorDialog.lastError = null
    }

    @After
    fun tearDown() {
        AppLifecycleTracker.instance = previousTracker
    }

    private fun startedActivity(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // Set before setup, because AppCompat's activity and dialogs need an AppCompat-based theme
        // when they are created.
        controller.get().setTheme(R.style.Theme_SoundMeter)
        return controller.setup().get()
    }

    private fun errorDialogs(activity: AppCompatActivity): List<ErrorDialog> {
        // Runs pending fragment transactions so the dialog fragment is attached before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<ErrorDialog>()
    }

    private fun ErrorDialog.text(id: Int) = requireDialog().findViewById<TextView>(id)!!.text.toString()

    @Test
    fun permissionsAreCheckedOneByOneAndAllTogether() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)

        assertTrue(CommonHelpers.isPermissionGranted(Manifest.permission.RECORD_AUDIO))
        assertFalse(CommonHelpers.isPermissionGranted(Manifest.permission.CAMERA))
        assertTrue(CommonHelpers.areAllPermissionsGranted(listOf(Manifest.permission.RECORD_AUDIO)))
        assertFalse(CommonHelpers.areAllPermissionsGranted(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)))
        // An empty list counts as all granted.
        assertTrue(CommonHelpers.areAllPermissionsGranted(emptyList()))
    }

    @Test
    fun errorDialogIsShownOnceUnderItsTagWithTheFirstMessage() {
        val activity = startedActivity()
        val second = IllegalStateException("second")

        CommonHelpers.showActivityErrorDialog(activity, "Could not save", IllegalStateException("first"))
        // The second call adds no dialog and does not change the first message.
        CommonHelpers.showActivityErrorDialog(activity, "Other message", second)

        val dialogs = errorDialogs(activity)
        assertEquals(1, dialogs.size)
        val dialog = dialogs.single()
        assertEquals("ErrorMessage", dialog.tag)
        assertTrue(dialog.requireDialog().isShowing)
        assertEquals(activity.getString(R.string.error), dialog.text(androidx.appcompat.R.id.alertTitle))
        assertEquals("Could not save", dialog.text(android.R.id.message))
        // lastError still records the most recent exception, even though no second dialog
        // appeared.
        assertEquals(second, ErrorDialog.lastError)
    }

    @Test
    fun startActivitySafelyReportsAMissingActivity() {
        val activity = startedActivity()
        // Makes the shadow throw ActivityNotFoundException for an intent that no activity
        // resolves.
        shadowOf(app).checkActivities(true)

        CommonHelpers.startActivitySafely(activity, Intent("app.support.test.NO_SUCH_ACTIVITY"))

        val dialog = errorDialogs(activity).single()
        assertEquals(activity.getString(R.string.activity_launch_error), dialog.text(android.R.id.message))
        assertTrue(ErrorDialog.lastError is ActivityNotFoundException)
    }

    @Test
    fun serviceErrorWithoutAStartedActivityIsPostedAsANotification() {
        // Without this permission the reporter could not post a notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(TestService::class.java).create().get()

        // The tracker is fresh and this test starts no activity, so the reporter takes the
        // notification path.
        ServiceErrorReporter.reportError(service, "The measurement could not be saved.", Error("Save error"))

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("The measurement could not be saved.", shadowOf(notification).contentText)
        // The notification path leaves lastError unset.
        assertEquals(null, ErrorDialog.lastError)
    }
}
