/*
 * Checks the notification built for each sound state and that its buttons reach the service. The
 * action set depends on the state. Running offers pause, paused offers resume, both offer save,
 * and idle offers only start and close. The second test registers the builder's receiver for the
 * three action strings and sends each button's PendingIntent in order. The main looper is idled
 * after each send, and the test checks which NotificationActions method each one called.
 */
package app.soundmeter.service

import android.content.IntentFilter
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.sound.IdleState
import app.sound.PausedState
import app.sound.RunningState
import app.sound.data.NewSoundData
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SoundNotificationTest {
    private val context = RuntimeEnvironment.getApplication()
    private val builder = SoundNotificationBuilder(context, NotificationManagerCompat.from(context))
    private val data = NewSoundData(Instant.parse("2026-01-01T10:00:00Z"), 0.0, 0, 0.0, 0.0, "m.snd", arrayListOf())

    /**
     * Reads action titles in button order, so the assertions also check the ordering.
     */
    private fun titles(notification: android.app.Notification) =
        (0 until NotificationCompat.getActionCount(notification)).map { NotificationCompat.getAction(notification, it)!!.title.toString() }

    @Test
    fun theActionsFollowTheState() {
        assertEquals(listOf("Pause", "Save", "Close"), titles(builder.buildNotification(RunningState(data))))
        assertEquals(listOf("Resume", "Save", "Close"), titles(builder.buildNotification(PausedState(data))))
        // Idle has no measurement, so there is no Save button.
        assertEquals(listOf("Start", "Close"), titles(builder.buildNotification(IdleState)))
    }

    @Test
    fun eachActionReachesTheService() {
        val calls = mutableListOf<String>()
        builder.service = object : NotificationActions {
            override fun toggleRecording() { calls += "toggle" }
            override fun saveMeasurement() { calls += "save" }
            override fun closeService() { calls += "close" }
        }
        // Registered as SoundService registers it on "start".
        val filter = IntentFilter().apply {
            addAction("SoundMeterStopServiceAction")
            addAction("SoundMeterSaveMeasurementsActionKey")
            addAction("SoundMeterToggleStateAction")
        }
        // Not exported: the broadcasts come from the app's own PendingIntents.
        ContextCompat.registerReceiver(context, builder.receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        val notification = builder.buildNotification(RunningState(data))
        for (i in 0 until NotificationCompat.getActionCount(notification)) {
            NotificationCompat.getAction(notification, i)!!.actionIntent!!.send()
            // Lets the broadcast reach the receiver before the next button is sent, so the calls
            // are recorded in button order.
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Running's buttons are Pause, Save and Close, so the calls come in that order.
        assertEquals(listOf("toggle", "save", "close"), calls)
    }
}
