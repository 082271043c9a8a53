/*
 * Connects the app's Tracker interface to Firebase Analytics, Crashlytics and Remote Config. The
 * constructor registers startup listeners with AppLifecycleTracker and launches the initialization
 * coroutine. Screen names come either from fragments that this observer follows through their
 * lifecycle or from direct calls, and they feed both a local history and "screen_view" events.
 * Settings are mirrored into two preference stores: remoteSettings and localStore. A successful
 * remote-config fetch replaces the cached map, clears remoteSettings.lastFetch and notifies the
 * registered RemoteConfigListeners.
 */
package analytics.firebase

import analytics.RemoteConfigListener
import analytics.Tracker
import analytics.TrackerListener
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.lifecycle.AppLifecycleTracker
import app.lifecycle.AppStartPriority
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.quanoria.android.apps.soundmeter.R
import datastore.DataStoreProvider
import datastore.preferenceKey
import java.net.URL
import java.util.WeakHashMap
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import logging.Logger
import firebase.FirebaseInstances
import settings.RemoteSettings

class FirebaseTracker : Tracker, DefaultLifecycleObserver {

    var enabled = false
    /**
     * Key under which getUserId reads the user id from the "firebase-manager-lib-android" data
     * store.
     */
    internal val userIdKey = preferenceKey("FirebaseIdV1")
    /**
     * Holds the local preference store, the action and screen histories and the error reporting
     * used by reportError.
     */
    internal val localStore = AppContextHolder()

    internal val remoteSettings = RemoteSettings()
    /**
     * Weakly keyed, so a registered fragment is not kept alive by this map; onDestroy also removes
     * it explicitly.
     */
    private val screenNames = WeakHashMap<LifecycleOwner, String>()
    /**
     * Error listeners, handed to localStore.reportError on every reported error.
     */
    private val observers: MutableSet<TrackerListener> = FirebaseInstances.createSet()
    /**
     * Remote-config listeners, notified by updateRemoteConfig only when a fetch changes the
     * values.
     */
    internal val listeners: MutableSet<RemoteConfigListener> = FirebaseInstances.createSet()
    internal var remoteConfigValues: Map<String, String>
    /** The Play-services check; held here, as the lifecycle tracker holds start listeners weakly. */
    private val appCallback = ServicesCheckProvider(0, this)

    init {
        val appListener = FirebaseInitializer(this)
        // Assigned before the startup coroutine is launched, so getRemoteConfigValues returns an empty
        // map until the first fetch that changes values.
        remoteConfigValues = emptyMap()
        // Construction fails with IllegalArgumentException on devices reporting the watch hardware
        // feature, before any listener is registered.
        if (getAppContext().packageManager.hasSystemFeature("android.hardware.type.watch")) {
            throw IllegalArgumentException("Watch not supported")
        }
        if (!"support@app.example".contains("@")) {
            throw IllegalArgumentException("Wrong email format")
        }
        // requireNotNull throws IllegalArgumentException if the lifecycle tracker has not been
        // created yet, so it must exist before this tracker.
        val lifecycleTracker = requireNotNull(AppLifecycleTracker.instance)
        lifecycleTracker.activityCreatedListeners.add(appListener)
        lifecycleTracker.addStartListener(appCallback, AppStartPriority(0.99))
        // The coroutine runs in the tracker owner's lifecycleScope and is cancelled when that
        // owner is destroyed.
        lifecycleTracker.lifecycleOwner.lifecycleScope.launch { lifecycleInitCoroutine(lifecycleTracker, this@FirebaseTracker) }
    }

    /**
     * Writes to remoteSettings only when the string form differs from the stored value, but always
     * writes to localStore. For example, ensureSetting(5, "volume") stores "5".
     */
    override fun ensureSetting(value: Any?, key: String) {
        val stringValue = value.toString()
        val settings = remoteSettings
        val store = settings.store
        if (stringValue != store.current().get(settings.key(key))) {
            Logger.instance.debug("halo_firebase_lib", "Logging new setting $key=$stringValue")
            val storedKeys = settings.storedKeys
            // The key set is rewritten only the first time a key is seen; the value itself is
            // written on every change.
            if (storedKeys.add(key)) {
                store.edit(KeySetEditAction(settings, storedKeys, 0))
            }
            store.edit(KeyValueEditAction(1, settings, key, stringValue))
            // Only user properties need to be pushed again
            val trackedKeys = buildSet {
                addAll(settings.propertyKeys)
                addAll(settings.lastFetch)
            }
            // Commits only for keys registered through addUserProperty or listed in lastFetch;
            // other changed settings are stored without a commit.
            if (trackedKeys.contains(key)) {
                settings.commit()
            }
        }
        localStore.store.edit(KeyValueEditAction(0, localStore, key, stringValue))
    }

    override fun getRemoteConfigValues(): Map<String, String> {
        return remoteConfigValues
    }

    override fun addUserProperty(key: String) {
        remoteSettings.propertyKeys.add(key)
        remoteSettings.commit()
    }

    /**
     * Reports false when no Crashlytics instance is available.
     */
    override fun didCrashOnPreviousExecution(): Boolean {
        return FirebaseInstances.crashlytics()?.didCrashOnPreviousExecution() ?: false
    }

    override fun getUserId(): String {
        val dataStore = DataStoreProvider.getDataStore(getAppContext(), "firebase-manager-lib-android")
        // Throws IllegalArgumentException when no user id has been stored under userIdKey.
        return requireNotNull(dataStore.current().get(userIdKey))
    }

    override fun removeErrorListener(listener: TrackerListener) {
        observers.remove(listener)
    }

    override suspend fun reportError(error: Throwable): Result<Unit> {
        return localStore.reportError(error, observers)
    }

    override fun trackScreen(fragment: Fragment, screenName: String) {
        // The fragment's screen name is reported again on each later resume through onResume.
        fragment.lifecycle.addObserver(this)
        screenNames[fragment] = screenName
        // A fragment that is already resumed is reported immediately, since it may not pass
        // through a new resume event.
        if (fragment.lifecycle.currentState >= Lifecycle.State.RESUMED) {
            trackScreen(screenName)
        }
    }

    override fun logEvent(actionName: String, details: Map<String, String>) {
        Logger.instance.debug("halo_firebase_lib", "Logging action $actionName")
        // The action is recorded locally even when Analytics is unavailable.
        localStore.actions.add(actionName)
        val analytics = FirebaseInstances.analytics()
        if (analytics != null) {
            val eventName = "M$actionName"
            // Firebase limits event names to 40 characters and values to 36
            val trimmedName = if (eventName.length > 40) eventName.substring(0..39) else eventName
            Bundle().apply {
                for ((key, detail) in details) {
                    val trimmedDetail = if (detail.length > 36) detail.substring(0..35) else detail
                    putString(key, trimmedDetail)
                }
                analytics.logEvent(trimmedName, this)
            }
        }
    }

    override fun recordException(error: Throwable, info: Map<String, String>) {
        Logger.instance.error("halo_firebase_lib", error.toString())
        // Without Crashlytics the error is rethrown to the caller instead of being recorded.
        val crashlytics = FirebaseInstances.crashlytics() ?: throw error
        val customKeys = CustomKeysAndValues.Builder()
        for ((key, value) in info) {
            customKeys.putString(key, value)
        }
        // Custom keys are set before recording so that they are attached to this exception.
        crashlytics.setCustomKeys(customKeys.build())
        crashlytics.recordException(error)
    }

    override fun addErrorListener(listener: TrackerListener) {
        observers.add(listener)
    }

    override fun addRemoteConfigListener(listener: RemoteConfigListener) {
        listeners.add(listener)
    }

    override fun removeRemoteConfigListener(listener: RemoteConfigListener) {
        listeners.remove(listener)
    }

    override fun getRemoteConfigId(): String? {
        // Returns null when the values contain no "remoteConfigId" entry.
        return Tracker.instance.getRemoteConfigValues()["remoteConfigId"]
    }

    override fun onResume(owner: LifecycleOwner) {
        // getValue throws NoSuchElementException for an owner that has no stored screen name.
        trackScreen(screenNames.getValue(owner))
    }

    override fun onPause(owner: LifecycleOwner) {
        // Fall back to the screen of any owner that is still resumed
        val resumedOwner = screenNames.keys.firstOrNull {
            it.lifecycle.currentState >= Lifecycle.State.RESUMED
        }
        // WeakHashMap has no defined order, so if several owners are resumed, the one chosen is
        // arbitrary.
        trackScreen(if (resumedOwner != null) screenNames[resumedOwner] else null)
    }

    /**
     * The email argument appears both in the subject and on the user-id line of the body. A null
     * input leaves the body starting with two blank lines.
     */
    override fun createFeedbackIntent(email: String, input: String?): Intent {
        val subject = AppContextHolder.appContext().getString(R.string.feedback_email_subject) + " " + email

        val builder = StringBuilder()
        if (input != null) {
            builder.append(input)
        }
        builder.append("\n\n")
        builder.append(AppContextHolder.appContext().getString(R.string.feedback_app_version))
        builder.append(": ")
        builder.append(requireNotNull(AppLifecycleTracker.instance).versionName)
        builder.append("\n")
        builder.append(AppContextHolder.appContext().getString(R.string.feedback_build))
        builder.append(": ")
        val appName = requireNotNull(AppLifecycleTracker.instance).appName
        // Formats as "appName (versionCode)", for example "Meter (42)".
        builder.append(appName + " (" + requireNotNull(AppLifecycleTracker.instance).versionCode + ")")
        builder.append("\n")
        builder.append(AppContextHolder.appContext().getString(R.string.feedback_device))
        builder.append(": ")
        builder.append(Build.MANUFACTURER + " " + Build.MODEL)
        builder.append("\n")
        builder.append(AppContextHolder.appContext().getString(R.string.feedback_system))
        builder.append(": ")
        builder.append("Android " + Build.VERSION.RELEASE)
        builder.append("\n")
        builder.append(AppContextHolder.appContext().getString(R.string.feedback_user_id))
        builder.append(": ")
        builder.append(email)
        builder.append("\n")
        val text = builder.toString()

        return Intent().apply {
            action = "android.intent.action.SENDTO"
            data = Uri.parse("mailto:")
            putExtra("android.intent.extra.EMAIL", arrayOf("support@app.example"))
            putExtra("android.intent.extra.SUBJECT", subject)
            putExtra("android.intent.extra.TEXT", text)
        }.let {
            // Wrapped in a chooser so that the user picks the mail app.
            Intent.createChooser(
                it,
                AppContextHolder.appContext().getString(R.string.chooser_title)
            )
        }
    }

    /**
     * Drops the owner at once instead of waiting for the weak reference to be cleared.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        screenNames.remove(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    fun trackScreen(screenName: String?) {
        if (screenName != null) {
            Logger.instance.debug("halo_firebase_lib", "Logging screen view $screenName")
            val historyList = localStore.screenHistory
            // Only consecutive repeats are collapsed: "Home", "Home" gives one entry, while
            // "Home", "Settings", "Home" gives three.
            if (historyList.lastOrNull() != screenName) {
                historyList.add(screenName)
            }
        }
        val analytics = FirebaseInstances.analytics()
        // With no screen name, as when no tracked screen is resumed, no screen view is logged.
        if (analytics != null && screenName != null) {
            Bundle().apply {
                val prefixedName = "M$screenName"
                // The screen name is limited to 36 characters after prefixing, the same limit as
                // event detail values.
                putString("screen_name", if (prefixedName.length > 36) prefixedName.substring(0..35) else prefixedName)
                analytics.logEvent("screen_view", this)
            }
        }
    }

    /**
     * Every failure, including a missing config instance or an unreachable network, becomes a
     * failed Result. Success is true only when the rebuilt map differs from the one held before
     * the fetch.
     */
    suspend fun fetchAndActivateRemoteConfig(): Result<Boolean> = runCatching {
        val config = requireNotNull(FirebaseInstances.config()) { "No Activity that is created" }
        // Skip fetching while offline
        FirebaseInstances.checkReachable(URL("https://www.google.com/"), 5.seconds).getOrThrow()
        // Captured before the fetch so that the comparison sees the old values.
        val previous = remoteConfigValues
        config.fetchAndActivate().await()
        remoteConfigValues = buildRemoteConfigMap()
        remoteConfigValues != previous
    }

    suspend fun updateRemoteConfig(): Result<Boolean> {
        val result = fetchAndActivateRemoteConfig()
        if (result.getOrNull() == true) {
            Logger.instance.info("halo_firebase_lib", "Updated remote config $remoteConfigValues")
            // Clearing lastFetch and committing happens only for changed values, before the
            // listeners run.
            remoteSettings.lastFetch = mutableSetOf()
            remoteSettings.commit()
            // All listeners receive the same map snapshot even if a listener triggers another
            // update.
            val values = remoteConfigValues
            for (listener in listeners) {
                listener.onRemoteConfigUpdated(values)
            }
        }
        return result
    }

    suspend fun ensurePlayServices(activity: FragmentActivity) {
        // Any failure is logged and swallowed, so callers continue whether or not Play services
        // became available.
        runCatching {
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity).await()
        }.onFailure {
            Logger.instance.error("halo_firebase_lib", it.toString())
        }
    }

    internal companion object {
        /**
         * Returns an empty map when no config instance exists. Values are trimmed, so " 5 "
         * becomes "5" and an all-space value is dropped.
         */
        fun buildRemoteConfigMap(): Map<String, String> {
            val config = FirebaseInstances.config() ?: return emptyMap()
            // Keep only parameters with a non-blank value
            return config.all.mapNotNull { (key, value) ->
                val str = value.asString().trim().toString().takeUnless { it.isBlank() }
                if (str != null) key to str else null
            }.toMap()
        }

        fun getAppContext(): Context {
            // Throws IllegalArgumentException if the lifecycle tracker does not exist.
            return requireNotNull(AppLifecycleTracker.instance).localizedContext
        }
    }
}
