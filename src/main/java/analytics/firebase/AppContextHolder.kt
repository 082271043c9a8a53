package analytics.firebase

import analytics.TrackerListener
import android.content.Context
import androidx.datastore.preferences.core.stringSetPreferencesKey
import app.lifecycle.AppLifecycleTracker
import datastore.DataStoreProvider
import firebase.FirebaseInstances
import logging.Logger

/**
 * What the tracker keeps on this device for error reports: every setting it was given (under
 * [prefix], their names under [keysKey]), and this run's actions and screens.
 */
class AppContextHolder {
    val store = DataStoreProvider.getDataStore(appContext(), "firebase-manager-lib-android")
    val prefix = "Local_"
    val keysKey = stringSetPreferencesKey("LocalKeysV1")
    val keys: MutableSet<String> = store.current()[keysKey].orEmpty().toMutableSet()
    val actions: MutableList<String> = mutableListOf()
    val screenHistory: MutableList<String> = mutableListOf()

    /** Records [error] in Crashlytics with the last screens and actions, and tells [observers]. */
    fun reportError(error: Throwable, observers: Set<TrackerListener>): Result<Unit> = runCatching {
        Logger.instance.error("halo_firebase_lib", "Reporting $error")
        val crashlytics = requireNotNull(FirebaseInstances.crashlytics()) { "Crashlytics is not available" }
        crashlytics.setCustomKey("Screens", screenHistory.takeLast(10).joinToString())
        crashlytics.setCustomKey("Actions", actions.takeLast(10).joinToString())
        crashlytics.recordException(error)
        observers.forEach { it.onErrorReported(error) }
    }

    companion object {
        fun appContext(): Context = requireNotNull(AppLifecycleTracker.instance).localizedContext
    }
}
