/*
 * Builds an ordered list of name-value pairs describing the app, device hardware, system settings,
 * connectivity, permissions, power, audio and session state. Each value is computed afresh, in
 * list order, every time collect() runs, from shared singletons (AppLifecycleTracker.instance,
 * RemoteConfig.instance, AppContextHolder.appContext) and from the context, sensor listener,
 * screen and action sequences and previous issues held by the AppContextHolder passed in. The
 * values have mixed types, and many are nullable. Everything runs on the caller's thread,
 * including a network ping with a three-second timeout and a pass that registers and then
 * unregisters a listener on every sensor. The DisplaySize entry is a diagonal in inches: 1080×2400
 * pixels at 420 dpi on both axes gives sqrt(2.571² + 5.714²) ≈ 6.27, reported as "6.3-inch".
 */
package analytics.firebase

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.display.DisplayManager
import android.location.LocationManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.format.DateFormat
import androidx.core.app.LocaleManagerCompat
import androidx.core.content.ContextCompat
import app.config.RemoteConfig
import app.device.RootChecker
import app.lifecycle.AppLifecycleTracker
import app.lifecycle.MemoryUsage
import app.support.CommonHelpers
import app.support.formatBytes
import app.support.ping
import app.support.soundLevel
import com.quanoria.android.apps.soundmeter.ui.service.SoundService
import java.net.URL
import java.util.Locale
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.time.Duration.Companion.seconds
import kotlin.time.measureTimedValue
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone

/**
 * The holder passed in supplies the per-instance inputs (context, sensorListener, screenSequence,
 * actionSequence, previousIssues), while most system services are looked up through the static
 * AppContextHolder.appContext.
 */
class DeviceInfoCollector(
    private val collector: AppContextHolder
){
    /**
     * Several reads, such as the SIM operator, the last known location and the bonded Bluetooth
     * devices, need runtime permissions, hence the lint suppression. Only the entries wrapped in
     * runCatching or try turn a failure into null or false. Any other exception, including the
     * IllegalArgumentException from requireNotNull when AppLifecycleTracker.instance is null,
     * aborts the whole list.
     */
    @SuppressLint("MissingPermission")
    fun collect() = listOf(
        "AppName" to requireNotNull(AppLifecycleTracker.instance).appName,
        "FirebaseUserId" to RemoteConfig.instance.userId,
        "VersionCode" to requireNotNull(AppLifecycleTracker.instance).versionCode,
        "VersionName" to requireNotNull(AppLifecycleTracker.instance).versionName,
        "AppId" to requireNotNull(AppLifecycleTracker.instance).appId,
        "PackagedName" to requireNotNull(AppLifecycleTracker.instance).localizedContext.packageName,
        "Manufacturer" to Build.MANUFACTURER,
        "Device" to Build.DEVICE,
        "Brand" to Build.BRAND,
        "System" to "Android ${Build.VERSION.RELEASE}",
        "IsRooted" to RootChecker.isRooted(),
        "TotalRAMMemory" to RootChecker.totalMemory(collector.context).formatBytes(),
        "LowRAMMemory" to ActivityManager.MemoryInfo()
            .also {
                // getMemoryInfo fills the fresh MemoryInfo in place, and each of the three memory
                // entries makes its own query. If the service lookup returns null, the object
                // keeps its default fields, so lowMemory reads false.
                AppContextHolder.appContext.getSystemService(ActivityManager::class.java)?.getMemoryInfo(
                    it
                )
            }.lowMemory,
        "AvailableRAMMemory" to ActivityManager.MemoryInfo()
            .also {
                (AppContextHolder.appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                    .getMemoryInfo(it)
            }.availMem.formatBytes(),
        "ThresholdRAMMemory" to ActivityManager.MemoryInfo()
            .also {
                // As above, a null ActivityManager leaves threshold at its default of 0, which is
                // then formatted.
                AppContextHolder.appContext.getSystemService(ActivityManager::class.java)?.getMemoryInfo(
                    it
                )
            }.threshold.formatBytes(),
        "FreeDiscMemory" to StatFs(Environment.getExternalStorageDirectory().path).let {
            // Free bytes are the block size times the available block count: for example, 4096 ×
            // 1,000,000 = 4,096,000,000 bytes before formatBytes.
            it.blockSizeLong * it.availableBlocksLong
        }.formatBytes(),
        "InstallerPackageName" to runCatching {
            // API 30+ uses getInstallSourceInfo, and older releases use the deprecated
            // getInstallerPackageName. runCatching turns a lookup exception into null, and null
            // also results when no installer is recorded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                AppContextHolder.appContext.packageManager.getInstallSourceInfo(AppContextHolder.appContext.packageName)
                    .installingPackageName
            } else {
                @Suppress("DEPRECATION")
                AppContextHolder.appContext.packageManager.getInstallerPackageName(AppContextHolder.appContext.packageName)
            }
        }.getOrNull(),
        "WindowMetrics" to if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30+ the metrics come from the current activity's window, so the value is null
            // when no activity is current. The pre-R branch always yields a string, because
            // calling toString() on a null result gives "null".
            requireNotNull(AppLifecycleTracker.instance)
                .currentFragmentActivity?.windowManager?.currentWindowMetrics?.let {
                    "Bounds=${it.bounds}, Density${it.windowInsets}"
                }
        } else {
            (AppContextHolder.appContext.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
                .getDisplay(0)?.let {
                    // createDisplayContext builds a context bound to display 0 so that its
                    // displayMetrics describe that display, not the application's default
                    // configuration.
                    AppContextHolder.appContext.createDisplayContext(it)?.resources?.displayMetrics
                }.toString()
        },
        "DisplaySize" to requireNotNull(AppLifecycleTracker.instance).currentFragmentActivity?.let {
            (it.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
                .getDisplay(0)?.let { display ->
                    it.createDisplayContext(display)?.resources?.displayMetrics?.let { displayMetrics ->
                        sqrt(
                            (displayMetrics.widthPixels / displayMetrics.xdpi)
                                .toDouble().pow(2) +
                                    (displayMetrics.heightPixels / displayMetrics.ydpi)
                                        .toDouble().pow(2)
                        ).let { "%.1f-inch".format(Locale.US, it) }
                    }
                }.orEmpty()
        },
        "IsBigScreen" to (AppContextHolder.appContext.resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE),
        "IsDarkModeOn" to (AppContextHolder.appContext.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES),
        "FontScale" to AppContextHolder.appContext.resources.configuration.fontScale,
        "IsOrientationPortrait" to (AppContextHolder.appContext.resources.configuration.orientation ==
                Configuration.ORIENTATION_PORTRAIT),
        "IsAutoRotationOn" to (Settings.System.getInt(
            AppContextHolder.appContext.contentResolver,
            Settings.System.ACCELEROMETER_ROTATION,
            0
        ) == 1),
        "Time" to Clock.System.now(),
        "Locale" to Locale.getDefault(),
        "ApplicationLocales" to LocaleManagerCompat.getApplicationLocales(AppContextHolder.appContext)
            .toLanguageTags(),
        "SystemLocales" to LocaleManagerCompat.getSystemLocales(AppContextHolder.appContext)
            .toLanguageTags(),
        "TimeZone" to TimeZone.currentSystemDefault().toString(),
        "Format24h" to DateFormat.is24HourFormat(AppContextHolder.appContext),
        "SimOperator" to AppContextHolder.appContext.getSystemService(TelephonyManager::class.java)?.simOperator,
        "SimOperatorName" to AppContextHolder.appContext.getSystemService(TelephonyManager::class.java)?.simOperatorName,
        "IsSimAvailable" to (AppContextHolder.appContext.getSystemService(TelephonyManager::class.java)
            ?.simState == TelephonyManager.SIM_STATE_READY),
        // Response time is reported only when the ping succeeded
        "PingResponseTime" to measureTimedValue {
            // The timed block covers the whole ping call, so a reported duration includes
            // connection setup and can approach the three-second timeout. The result is a
            // kotlin.time.Duration, not a number of milliseconds.
            ping(URL("https://www.google.com/"), 3.seconds).isSuccess
        }.takeIf { it.value }?.duration,
        "IsWifiOn" to AppContextHolder.appContext.getSystemService(ConnectivityManager::class.java)?.run {
            // Only the active network is inspected. The result is null when there is no
            // ConnectivityManager, no active network or no capabilities, and false when the active
            // network uses another transport.
            getNetworkCapabilities(activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        },
        "IsCellularOn" to AppContextHolder.appContext.getSystemService(ConnectivityManager::class.java)?.run {
            // Same rules as the Wi-Fi entry. Both entries can be false at once, for example on an
            // Ethernet or VPN-only active network.
            getNetworkCapabilities(activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        },
        "HasBackgroundLocationPermission" to if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Below API 29 background location is not a separate permission, so true is reported
            // without checking.
            CommonHelpers.isPermissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else true,
        "HasBluetoothPermission" to if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 31+ both permissions must be granted for true. Below that, true is reported
            // without any check.
            CommonHelpers.areAllPermissionsGranted(listOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_CONNECT
            ))
        } else true,
        "IsGpsOn" to requireNotNull(AppContextHolder.appContext.getSystemService(LocationManager::class.java))
            .run {
                // isLocationEnabled reflects the system-wide location switch and exists from API
                // 28.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    isLocationEnabled
                } else {
                    // Before API 28, location counts as on when either the network or the GPS
                    // provider is enabled.
                    @Suppress("DEPRECATION")
                    (isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                            isProviderEnabled(LocationManager.GPS_PROVIDER))
                }
            },
        "HasGps" to requireNotNull(AppContextHolder.appContext.getSystemService(LocationManager::class.java))
            .run {
                // hasProvider exists from API 31 and reports whether the provider exists, whether
                // or not it is enabled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    hasProvider(LocationManager.GPS_PROVIDER)
                } else {
                    // Older releases first check the provider list and only then fall back to
                    // getProvider.
                    if (LocationManager.GPS_PROVIDER in allProviders) {
                        true
                    } else {
                        try {
                            // getProvider returns null for an unknown provider.
                            getProvider(LocationManager.GPS_PROVIDER) != null
                        } catch (se: SecurityException) {
                            // A SecurityException from getProvider is reported as no GPS rather
                            // than failing the whole collection.
                            false
                        }
                    }
                }
            },
        "HasFineLocationPermission" to CommonHelpers.isPermissionGranted(
            Manifest.permission.ACCESS_FINE_LOCATION
        ),
        "HasCoarseLocationPermission" to CommonHelpers.isPermissionGranted(
            Manifest.permission.ACCESS_COARSE_LOCATION
        ),
        "HasNotificationPermission" to if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so older releases
            // report true.
            CommonHelpers.isPermissionGranted(
                Manifest.permission.POST_NOTIFICATIONS
            )
        } else true,
        "HasWriteExternalStoragePermission" to CommonHelpers.isPermissionGranted(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ),
        "HasReadExternalStoragePermission" to CommonHelpers.isPermissionGranted(
            Manifest.permission.READ_EXTERNAL_STORAGE
        ),
        "HasCameraPermission" to CommonHelpers.isPermissionGranted(
            Manifest.permission.CAMERA
        ),
        "HasBackCamera" to AppContextHolder.appContext.packageManager.hasSystemFeature(
            PackageManager.FEATURE_CAMERA
        ),
        "HasFrontCamera" to AppContextHolder.appContext.packageManager.hasSystemFeature(
            PackageManager.FEATURE_CAMERA_FRONT
        ),
        "HasAnyCamera" to AppContextHolder.appContext.packageManager.hasSystemFeature(
            PackageManager.FEATURE_CAMERA_ANY
        ),
        "CanScheduleExactAlarms" to if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Null when AlarmManager is unavailable. Before API 31 exact alarms need no special
            // access, so true is reported.
            AppContextHolder.appContext.getSystemService(AlarmManager::class.java)?.canScheduleExactAlarms()
        } else true,
        "RunningServices" to requireNotNull(AppLifecycleTracker.instance).runningServices.items
            .filterIsInstance<SoundService>().distinct(),
        "RunningActivities" to requireNotNull(AppLifecycleTracker.instance).fragmentActivities,
        "FirstAppInstallTime" to Instant.fromEpochMilliseconds(
            AppContextHolder.appContext.packageManager.getPackageInfo(AppContextHolder.appContext.packageName, 0)
                .firstInstallTime
        ),
        "LastAppUpdateTime" to Instant.fromEpochMilliseconds(
            AppContextHolder.appContext.packageManager.getPackageInfo(AppContextHolder.appContext.packageName, 0)
                .lastUpdateTime
        ),
        "LastUserLocation" to runCatching {
            // Enabled providers are tried in the order returned, and the first non-null last-known
            // fix wins. A SecurityException without location permission becomes null through
            // runCatching. The output has the form "latitude,longitude,instant", with the fix time
            // as a kotlinx Instant.
            AppContextHolder.appContext.getSystemService(LocationManager::class.java)
                ?.let { manager ->
                    manager.getProviders(true).firstNotNullOfOrNull { provider ->
                        manager.getLastKnownLocation(provider)
                    }
                }
        }.getOrNull()?.let {
            "${it.latitude},${it.longitude},${Instant.fromEpochMilliseconds(it.time)}"
        },
        "WorkingSensors" to AppContextHolder.appContext.getSystemService(SensorManager::class.java)
            ?.let { manager ->
                manager.getSensorList(Sensor.TYPE_ALL).map {
                    // A sensor counts as working only if registerListener accepts it and returns
                    // true; sensors it refuses are dropped from the list. The listener is
                    // unregistered from all of them once the list is made.
                    it to manager.registerListener(
                        collector.sensorListener,
                        it,
                        SensorManager.SENSOR_DELAY_NORMAL
                    )
                }.filter {
                    // The Boolean is registerListener's return value, so only sensors it accepted
                    // survive the filter.
                    it.second
                }.map {
                    // Only display names are kept, so two sensors with the same name appear twice.
                    it.first.name
                }.also { manager.unregisterListener(collector.sensorListener) }
            },
        "BluetoothBondedDevices" to runCatching {
            // Uses the holder's context rather than appContext. A missing service or adapter gives
            // null, and a SecurityException from reading bonded devices becomes null through
            // runCatching.
            collector.context.getSystemService(BluetoothManager::class.java)
                ?.adapter?.bondedDevices?.map {
                    // A device name can be null, so the list may contain null entries.
                    it.name
                }
        }.getOrNull(),
        "IsMobileDataSaverOn" to (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                ContextCompat.getSystemService(collector.context, ConnectivityManager::class.java)
                    ?.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED),
        "IsPowerSaveModeOn" to ContextCompat.getSystemService(collector.context, PowerManager::class.java)
            ?.isPowerSaveMode,
        "IsLowPowerStandbyOn" to if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Low-power standby can only be queried from API 33. Older releases report false, and
            // a missing PowerManager gives null.
            ContextCompat.getSystemService(collector.context, PowerManager::class.java)?.isLowPowerStandbyEnabled
        } else false,
        "LowPowerLocationMode" to if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The mode is mapped to a descriptive sentence. Null (no PowerManager) and any
            // unlisted mode value fall through to "Disabled", as does every release below API 28.
            when (ContextCompat.getSystemService(collector.context, PowerManager::class.java)?.locationPowerSaveMode) {
                PowerManager.LOCATION_MODE_ALL_DISABLED_WHEN_SCREEN_OFF ->
                    "All location providers should be disabled when battery saver is on and the device is non-interactive."
                PowerManager.LOCATION_MODE_FOREGROUND_ONLY ->
                    "All the location providers will be kept available, but location fixes should only be provided to foreground apps"
                PowerManager.LOCATION_MODE_GPS_DISABLED_WHEN_SCREEN_OFF ->
                    "In this mode, the GPS based location provider should be disabled when battery saver is on and the device is non-interactive."
                PowerManager.LOCATION_MODE_THROTTLE_REQUESTS_WHEN_SCREEN_OFF ->
                    "Location will not be turned off, but LocationManager will throttle all requests to providers when the device is non-interactive."
                else -> "Disabled"
            }
        } else { "Disabled" },
        "IsAirplaneModeOn" to Settings.Global.getInt(
            collector.context.contentResolver,
            Settings.Global.AIRPLANE_MODE_ON,
            0
        ).let { it != 0 },
        "BatteryLevel" to ContextCompat.getSystemService(collector.context, BatteryManager::class.java)
            ?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY),
        "IsBatteryCharging" to ContextCompat.getSystemService(collector.context, BatteryManager::class.java)
            ?.isCharging,
        "NotificationInterruptionFilter" to when (ContextCompat.getSystemService(collector.context, NotificationManager::class.java)
            ?.currentInterruptionFilter) {
            // Only the alarms-only, none and priority filters get their own text. The remaining
            // filter values, and null when NotificationManager is missing, all report that nothing
            // is suppressed.
            NotificationManager.INTERRUPTION_FILTER_ALARMS -> "All notifications except those of category Notification.CATEGORY_ALARM are suppressed."
            NotificationManager.INTERRUPTION_FILTER_NONE -> "All notifications are suppressed and all audio streams (except those used for phone calls) and vibrations are muted."
            NotificationManager.INTERRUPTION_FILTER_PRIORITY -> "All notifications are suppressed except those that match the priority criteria."
            else -> "No notifications are suppressed"
        },
        "RemoteConfigMap" to RemoteConfig.instance.all().toList()
            .joinToString(", ") { "${it.first}=${it.second}" },
        "RemoteConfigId" to RemoteConfig.instance.id(),
        "ScreenSequence" to collector.screenSequence
            .joinToString("->"),
        "ActionSequence" to collector.actionSequence
            .joinToString("->"),
        "DidCrashOnPreviousExecution" to RemoteConfig.instance.didCrash(),
        "PreviousIssues" to collector.previousIssues(),
        "SoundLevelNotification" to ContextCompat.getSystemService(collector.context, AudioManager::class.java)
            ?.let {
                // Each stream does its own AudioManager lookup and calls the soundLevel extension.
                // The value is null when the service is unavailable.
                it.soundLevel(AudioManager.STREAM_NOTIFICATION)
            },
        "SoundLevelAlarm" to ContextCompat.getSystemService(collector.context, AudioManager::class.java)
            ?.let {
                it.soundLevel(AudioManager.STREAM_ALARM)
            },
        "SoundLevelMusic" to ContextCompat.getSystemService(collector.context, AudioManager::class.java)
            ?.let {
                it.soundLevel(AudioManager.STREAM_MUSIC)
            },
        "SoundLevelRing" to ContextCompat.getSystemService(collector.context, AudioManager::class.java)
            ?.let {
                it.soundLevel(AudioManager.STREAM_RING)
            },
        "SoundLevelVoiceCall" to ContextCompat.getSystemService(collector.context, AudioManager::class.java)
            ?.let {
                it.soundLevel(AudioManager.STREAM_VOICE_CALL)
            },
        "LastLowMemoryDate" to requireNotNull(AppLifecycleTracker.instance)
            .memoryMonitor.let {
                // checkMemory runs before lastCheck is read, so the reported value includes the
                // check made during this collection. Swapping the two lines would report the
                // previous check.
                it.checkMemory()
                it.lastCheck
            },
        "MemoryInfo" to requireNotNull(AppLifecycleTracker.instance).let { Runtime.getRuntime() }.let {
            // The tracker lookup is discarded and only enforces that AppLifecycleTracker.instance
            // exists. Used heap is total minus free Runtime memory: for example, 64 MB total and
            // 16 MB free gives rUsed 48 MB, while rMax is the heap ceiling.
            MemoryUsage(
                rMax = it.maxMemory(),
                rUsed = it.totalMemory() - it.freeMemory()
            )
        }
    )
}
