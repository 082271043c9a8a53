/*
 * Hands out the Firebase objects only while Firebase has an app for the tracker's context, and
 * null otherwise. It can also check whether a URL answers.
 */
package firebase

import app.impact.SoundCommands
import app.lifecycle.AppLifecycleTracker
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.net.HttpURLConnection
import java.net.URL
import kotlin.time.Duration

/**
 * The Firebase objects of the tracker: each is null while Firebase is not initialized.
 */
object FirebaseInstances {
    /**
     * requireNotNull throws IllegalArgumentException while the tracker has no instance, so every
     * getter needs the tracker set up first.
     */
    private val context get() = requireNotNull(AppLifecycleTracker.instance).localizedContext
    private val ready get() = FirebaseApp.getApps(context).isNotEmpty()

    fun analytics(): FirebaseAnalytics? = if (ready) FirebaseAnalytics.getInstance(context) else null

    fun crashlytics(): FirebaseCrashlytics? = if (ready) FirebaseCrashlytics.getInstance() else null

    fun config(): FirebaseRemoteConfig? = if (ready) FirebaseRemoteConfig.getInstance() else null

    /** Succeeds when [url] answers within [timeout]. */
    fun checkReachable(url: URL, timeout: Duration): Result<Unit> = runCatching {
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "HEAD"
            // The timeout is cut to whole milliseconds and then to Int: 1.5 seconds gives 1500.
            connection.connectTimeout = timeout.inWholeMilliseconds.toInt()
            connection.readTimeout = timeout.inWholeMilliseconds.toInt()
            // Reading responseCode sends the request, so any status counts as reachable and only
            // an exception fails.
            connection.responseCode
        } finally {
            // The connection is closed whether or not the request throws.
            connection.disconnect()
        }
    }

    fun <T> createSet(): MutableSet<T> = SoundCommands.newSet()
}
