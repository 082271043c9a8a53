package app.soundmeter.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** What the notification's actions ask of the running sound service. */
interface NotificationActions {
    /** Start/pause: pauses a running measurement, otherwise starts one. */
    fun toggleRecording()

    /** Save: saves the measurement so far. */
    fun saveMeasurement()

    /** Close: stops the service. */
    fun closeService()
}

/**
 * Takes the broadcasts of the notification's three actions and hands each to the service the
 * [builder] is showing; without a running service they do nothing.
 */
class SoundNotificationReceiver(private val builder: SoundNotificationBuilder) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val service = builder.service ?: return
        when (intent.action) {
            "SoundMeterToggleStateAction" -> service.toggleRecording()
            "SoundMeterSaveMeasurementsActionKey" -> service.saveMeasurement()
            "SoundMeterStopServiceAction" -> service.closeService()
        }
    }
}
