/*
 * Tracks the process moving between foreground and background through ProcessLifecycleOwner,
 * tracks every created FragmentActivity through activity callbacks, and decides when to launch an
 * app-start run. Both registrations happen in init, so constructing the tracker is enough to start
 * receiving callbacks. Each created FragmentActivity is added to fragmentActivities and passed to
 * activityCreatedListeners, and the latest tracked one hosts AppStartRunner when the process
 * reaches the foreground. The start is skipped once if skipNextAppStart is set, while a previous
 * start activity is at least CREATED, and while any cancellations are tracked. The package getters
 * read through a context that carries the app-selected locales.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.core.app.ComponentActivity
import androidx.core.app.LocaleManagerCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.impact.SoundCommands
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class AppLifecycleTracker(private val application: Application) : DefaultLifecycleObserver,
    Application.ActivityLifecycleCallbacks {

    companion object {
        private const val APP_ID_KEY = "com.quanoria.android.apps.lifecycle.manager.lib.android.APP_ID"

        /** Set by the Application before any activity is created; null until then. */
        @JvmField
        var instance: AppLifecycleTracker? = null
    }

    val lifecycleOwner: LifecycleOwner = ProcessLifecycleOwner.get()

    /**
     * Keys are weak, so a listener held only here can be garbage-collected and drop out of the
     * map; writes go through listenerLock.
     */
    val listenerPriorities = WeakHashMap<OnAppStartListener, AppStartPriority>()
    val listenerLock = Any()

    val activityCreatedListeners = SoundCommands.newSet<ActivityCreatedListener>()

    internal val memoryMonitor = MemoryMonitor(lifecycleOwner)
    @JvmField val fragmentActivities = TrackedItems()
    @JvmField val cancellations = TrackedItems()
    @JvmField val runningServices = TrackedItems()
    /**
     * The next onStart clears this flag, so setting it suppresses exactly one app start.
     */
    var skipNextAppStart = false
    /**
     * Weak so that a finished start activity can be collected; onStart treats a cleared reference
     * like an ended start.
     */
    var appStartActivity: WeakReference<FragmentActivity>? = null
    /**
     * Set while a start coroutine exists and cleared by its completion handler, including when it
     * is cancelled.
     */
    var startJob: Job? = null

    init {
        application.registerActivityLifecycleCallbacks(this)

        lifecycleOwner.lifecycle.addObserver(this)
    }

    val localizedContext: Context
        get() {
            val appContext = application.applicationContext
            val locales = LocaleManagerCompat.getApplicationLocales(appContext)

            // Locales are applied by hand only on API 32 and below, and only when the app has
            // chosen some; otherwise the plain app context is returned. For example, on API 30
            // with app locales [fr], a copy of the configuration gets fr and a new context is
            // built from it.
            val localized = if (Build.VERSION.SDK_INT <= 32 && !locales.isEmpty) {
                val configuration = Configuration(appContext.resources.configuration)
                if (Build.VERSION.SDK_INT >= 24) {
                    ConfigurationCompat.setLocales(configuration, locales)
                } else {
                    // Below API 24 a configuration holds a single locale, so only the first entry
                    // is applied.
                    val localeList = locales
                    if (!localeList.isEmpty) {
                        configuration.setLocale(localeList.get(0))
                    }
                }
                appContext.createConfigurationContext(configuration)
            } else {
                appContext
            }
            return localized
        }

    val appId: String
        get() {
            val context = localizedContext
            // Any failure (missing package info or meta-data) ends up as "Required value was null."
            val appId = runCatching {
                val appInfo = context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
                appInfo.metaData.getString(APP_ID_KEY)
            }.getOrNull()
            return requireNotNull(appId)
        }

    val appName: String
        get() {
            val nameResId = localizedContext.applicationInfo.labelRes
            // A labelRes of 0 means the label has no resource, so the raw label text is used
            // instead of a lookup.
            return if (nameResId != 0) {
                localizedContext.getString(nameResId)
            } else {
                localizedContext.applicationInfo.nonLocalizedLabel.toString()
            }
        }

    val versionCode: Long
        get() = with(localizedContext) {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // From API 28 the long code also includes the major version bits; older releases only
            // have the int code, widened here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfoCompat.getLongVersionCode(packageInfo)
            } else {
                packageInfo.versionCode.toLong()
            }
        }

    /**
     * The latest tracked FragmentActivity, or null when none is tracked.
     */
    val currentFragmentActivity: FragmentActivity? get() = getFragmentActivities().lastOrNull()

    val isDebuggable: Boolean
        get() = (localizedContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** Whether languages apply without installing their split: a debuggable build is not installed from the store. */
    fun skipsLanguageInstall(): Boolean = isDebuggable

    /**
     * Keeps only the FragmentActivity entries, in the order that TrackedItems.items returns them.
     */
    fun getFragmentActivities(): List<FragmentActivity> =
        fragmentActivities.items.filterIsInstance<FragmentActivity>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Activities that are not FragmentActivity are neither tracked nor reported.
        val fragmentActivity = activity as? FragmentActivity ?: return
        fragmentActivities.add(fragmentActivity)
        // Listeners run after the add, so getFragmentActivities already includes this activity
        // during the callback.
        activityCreatedListeners.forEach { it.onActivityCreated(fragmentActivity) }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onResume(owner: LifecycleOwner) {}
    override fun onCreate(owner: LifecycleOwner) {}

    val versionName: String?
        get() = runCatching {
            val context = localizedContext
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull()

    fun addStartListener(onAppStartListener: OnAppStartListener, priority: AppStartPriority) {
        // Both bounds are inclusive: 0.0 and 1.0 pass, while 1.5 throws IllegalArgumentException
        // before the lock is taken. Adding the same listener again replaces its priority.
        require(priority.value in 0.0..1.0) { "Priority has to be between 0 and 1" }
        synchronized(listenerLock) {
            listenerPriorities[onAppStartListener] = priority
        }
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger.instance.debug("halo_lifecycle_lib", "App moved to background")
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
        Logger.instance.info("halo_lifecycle_lib", "App moved to foreground")
        if (skipNextAppStart) {
            skipNextAppStart = false
            Logger.instance.info("halo_lifecycle_lib", "Not calling app start - next app start canceled")
            return
        }
        val activity = currentFragmentActivity
        if (activity == null) {
            Logger.instance.warn("halo_lifecycle_lib", "Not calling app start - no current activity")
            return
        }
        // A previous app start is still considered running while its activity is at least created
        val previousActivity: ComponentActivity? = appStartActivity?.get()
        val previousState = previousActivity?.lifecycle?.currentState
        // A DESTROYED or INITIALIZED activity, or a collected reference, lets a new start go
        // ahead.
        if (previousState != null && previousState >= Lifecycle.State.CREATED) {
            Logger.instance.info("halo_lifecycle_lib", "Not calling app start - old app start still running ${appStartActivity?.get()}")
            return
        }
        if (!cancellations.items.isEmpty()) {
            Logger.instance.info("halo_lifecycle_lib", "Not calling app start cause its cancelled by lifecycles - ${cancellations.items}")
            return
        }
        // The job runs in the activity's lifecycleScope, so destroying that activity cancels the
        // start.
        val job = activity.lifecycleScope.launch { AppStartRunner(this@AppLifecycleTracker, activity).run() }
        startJob = job
        job.invokeOnCompletion {
            Logger.instance.debug("halo_lifecycle_lib", "Finished app start")
            startJob = null
        }
    }

}
