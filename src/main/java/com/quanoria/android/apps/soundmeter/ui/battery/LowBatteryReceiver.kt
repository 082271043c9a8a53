package com.quanoria.android.apps.soundmeter.ui.battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import dagger.hilt.android.AndroidEntryPoint
import datastore.DataStoreProvider
import javax.inject.Inject
import app.soundmeter.service.SoundServiceController
import settings.SettingsKeys
import app.lifecycle.AppLifecycleTracker

@AndroidEntryPoint
class LowBatteryReceiver : BroadcastReceiver() {
    @Inject
    lateinit var soundServiceHelper: SoundServiceController

    override fun onReceive(context: Context, intent: Intent) {
        // Any broadcast other than ACTION_BATTERY_LOW is ignored.
        if (intent.action != Intent.ACTION_BATTERY_LOW) return

        // A missing lowBattery setting counts as disabled. No Hilt base injects this receiver, so it
        // reads the default settings store and the tracker itself.
        val isEnabled = DataStoreProvider.getDataStore(context, null).current()[SettingsKeys.lowBattery] ?: false
        if (!isEnabled) return

        val activity = AppLifecycleTracker.instance?.currentFragmentActivity

        // Skip when the app is in the foreground.
        val appRunning = activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED)
        // A null activity or lifecycle leaves appRunning null. That counts as not running, so the
        // stop is still scheduled.
        if (appRunning == true) {
            return
        }
        soundServiceHelper.scheduleStop()
    }
}
