/*
 * Connects the phone's sound meter to a paired watch through the Wearable data layer. On
 * construction it becomes the connectivity listener and hands any data items already stored to the
 * connectivity handler. Measurements go out as a data item whose entries come from a bundle of
 * statistics plus a scale label. A watch event on a wear path launches a coroutine that reads the
 * manager's state and sends it back as a text message.
 */
package wear

import android.content.Context
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.soundmeter.R
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.PutDataMapRequest

import app.wear.WearConnectivityImpl
import app.wear.WearDataEvent
import app.sound.data.NewSoundData
import datastore.AppDataStore
import app.lifecycle.AppLifecycleTracker
import app.sound.IdleState
import app.sound.PausedState
import app.sound.RunningState
import app.sound.SoundListener
import app.sound.SoundManagerStateHandler
import app.sound.SoundState
import app.sound.scale.ScaleResolver
import kotlinx.coroutines.launch
import listeners.WearDataListener

class WearSoundSender(
    val context: Context,
    val wearConnectivity: WearConnectivityImpl,
    val soundManager: SoundManagerStateHandler,
    val lifecycleTracker: AppLifecycleTracker,
    val dataStore: AppDataStore
) : WearDataListener {
    var listener: SoundListener? = null

    init {
        // This object is the listener before the stored items are fetched and handed over below.
        wearConnectivity.listener = this
        wearConnectivity.dataClient.dataItems
            .addOnSuccessListener { dataItems ->
                wearConnectivity.onDataItems(dataItems)
            }
    }

    fun sendSoundData(data: NewSoundData) {
        // Keys come from string resources, so the watch side must read the same keys. The runtime
        // is stored as text, and the label depends on the scale setting current at send time.
        val bundle = bundleOf(
            context.getString(R.string.analytics_wear_average) to data.average,
            context.getString(R.string.analytics_wear_min) to data.min,
            context.getString(R.string.analytics_wear_max) to data.max,
            context.getString(R.string.analytics_wear_current_value) to data.latestEntry.soundLevel,
            context.getString(R.string.analytics_wear_duration) to data.latestEntry.runtime.toString(),
            context.getString(R.string.analytics_wear_current) to
                ScaleResolver.resolve(dataStore.current()).levelOf(data.latestEntry.soundLevel).label
        )
        // Published as a data item under "/wear" followed by the configured path
        val path = context.getString(R.string.wear_message_data)
        // The configured path is appended without a separator, so a value of "/data" gives
        // "/wear/data".
        val request = PutDataMapRequest.create("/wear$path")
        request.dataMap.putAll(DataMap.fromBundle(bundle))
        wearConnectivity.dataClient.putDataItem(request.asPutDataRequest())
    }

    /**
     * A data item under "/wear" from the watch gets the current state sent back.
     */
    override fun onWearData(event: WearDataEvent) {
        if (!event.isWearPath) return
        // This launches a coroutine because sendStatus suspends. It runs in the tracked owner's
        // lifecycle scope, which cancels it when that lifecycle is destroyed.
        lifecycleTracker.lifecycleOwner.lifecycleScope.launch { wearRetryCoroutine() }
    }

    suspend fun sendStatus(state: SoundState) {
        val text = when (state) {
            is PausedState -> context.getString(R.string.sound_meter_state_paused)
            is RunningState -> context.getString(R.string.sound_meter_state_listening)
            // IdleState is matched by equality rather than by type, as a single object.
            IdleState -> context.getString(R.string.sound_meter_state_idle)
        }
        // The state label is the message body, sent under the status path taken from resources.
        wearConnectivity.sendWearMessage(context.getString(R.string.wear_message_status), text)
    }
}
