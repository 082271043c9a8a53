/*
 * Exercises the Firebase tracker through real app starts under Robolectric. It checks four things:
 * recorded clicks and screens in its local store, remote config defaults passed to listeners, the
 * start-up Play services check with the feedback-sheet rule, and the support e-mail intent. The
 * tests reach the tracker through the Tracker singleton cast to FirebaseTracker. They drain the
 * main looper after each step, because the work they observe is posted there.
 */
package analytics.firebase

import ads.manager.AdManager
import analytics.RemoteConfigListener
import analytics.Tracker
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import app.feedback.FeedbackSheet
import app.lifecycle.AppLifecycleTracker
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.MainActivity
import datastore.DataStoreProvider
import feedback.FeedbackState
import kotlinx.datetime.Clock
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseTrackerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so the cast is applied to whatever Tracker.instance
     * holds at each access, not once when the test object is built.
     */
    private val tracker get() = Tracker.instance as FirebaseTracker

    /**
     * Runs the tasks queued on the main looper up to the present time, so posted work has finished
     * before an assertion reads its result.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theRecordScreensEventsAndScreenReachTheTracker() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.findViewById<View>(R.id.frontButtonPlayId)!!.performClick()
        idle()

        assertTrue("FrontPlayClick" in tracker.localStore.actions)
        assertEquals("FrontView", tracker.localStore.screenHistory.last())
    }

    @Test
    fun theRemoteConfigDefaultsReachTheListenersOnceAtStart() {
        val calls = mutableListOf<Map<String, String>>()
        val listener = object : RemoteConfigListener {
            override fun onRemoteConfigUpdated(remoteConfig: Map<String, String>) { calls += remoteConfig }
        }
        Tracker.instance.addRemoteConfigListener(listener)
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        Robolectric.buildActivity(FragmentActivity::class.java).setup()

        // Two activities were set up, yet the listener got a single call, so the defaults are not
        // sent again for each activity.
        assertEquals(1, calls.size)
        assertEquals("3", calls[0]["numberOfClicksToShowInterstitial"])
        assertEquals("defaults", Tracker.instance.getRemoteConfigId())
        // The ads manager takes its settings from them.
        assertTrue(tracker.listeners.any { it === AdManager.viewer })
        assertEquals(2.hours, AdManager.config().settings.countdownDuration)
    }

    @Test
    fun theStartChecksPlayServicesAndShowsTheFeedbackSheetOnTheStartItsRulePicks() {
        fun start(): Boolean {
            val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
            // Calling the tracker's onStart with the process owner triggers the start pass whose
            // effects the test observes.
            AppLifecycleTracker.instance!!.onStart(ProcessLifecycleOwner.get())
            // The pass runs, then the sheet's transaction.
            idle()
            idle()
            val shown = controller.get().supportFragmentManager.fragments.any { it is FeedbackSheet }
            // Destroying the activity lets the next call build a new one, so each start() is
            // observed on its own activity.
            controller.pause().stop().destroy()
            return shown
        }

        // No stored history exists yet, so the rule does not pick this first start.
        assertEquals(false, start())
        // Play services are unusable here: the check records it.
        val settings = tracker.remoteSettings
        assertEquals("false", settings.store.current()[settings.key("HasGoogleServices")])
        assertEquals("SERVICE_INVALID", settings.store.current()[settings.key("GoogleServicesState")])

        // The fifth start, days after the first: the rule picks it; the next start is too soon.
        val longAgo = (Clock.System.now() - 4.days).toEpochMilliseconds()
        // Four earlier calls make the next start the fifth, and all three stored times are four
        // days back, so both the count and the time gaps read by the rule are met.
        DataStoreProvider.getDataStore(app, FeedbackState.STORE_NAME).mutate {
            it[intPreferencesKey("numberOfCalls_Feedback")] = 4
            it[longPreferencesKey("lastTime_Feedback")] = longAgo
            it[longPreferencesKey("sharedLastTime")] = longAgo
        }
        assertEquals(true, start())
        assertTrue("ShowFeedbackSheet" in tracker.localStore.actions)
        // This start follows the fifth directly, so the time just stored by the shown sheet is too
        // recent and no sheet appears.
        assertEquals(false, start())
    }

    @Test
    fun theSupportEmailCarriesTheAppsData() {
        // The arguments are the user id and the message body; the result is a chooser that carries
        // the mail intent under EXTRA_INTENT.
        val chooser = Tracker.instance.createFeedbackIntent("user-1", "Too quiet")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!

        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("mailto:", mail.dataString)
        assertEquals(listOf("support@app.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Feedback from user user-1", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body is the message, a blank line, then lines giving the app version, the app name
        // and the user id.
        assertTrue(text.startsWith("Too quiet\n\nApp version: "))
        assertTrue(text.contains("App: Sound Meter ("))
        assertTrue(text.contains("User ID: user-1"))
    }
}
