// The parts of LocalFileStore that nothing in the build calls: the Play services wearable
// internal (h_2.zza, the ad-flag and stream-temp branches) and the service constructor. Kept out
// of the build; moved here from LocalFileStore.kt.
package app.fragments

import android.app.Service
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.StrictMode
import android.text.TextUtils
import checks.NullChecks
import com.google.android.gms.ads.internal.client.zzbd
import com.google.android.gms.ads.internal.util.client.zzo
import org.json.JSONException
import org.json.JSONObject
import playservices.PlayServicesUtil
import wrappers.PackageManagers
import android.content.Context
import java.io.File

/**
 * Two jobs are selected by kind inside zza: kind 0 sets up the ad flag manager, and any other
 * kind, including the kind 2 chosen by the service constructor, resets a stream temp directory
 * under the app's files directory.
 */
class LocalFileStore(val kind: Int, val context: Context) : com.google.android.gms.internal.wearable.h_2 {
    /**
     * Stores the service's application context rather than the service, so the stored context
     * outlives the service.
     */
    constructor(service: Service) : this(2, applicationContextOf(service))

    // Kind 0 initializes the ad flag preferences; any other kind empties the stream temp directory.
    override fun zza(): Any? {
        return when (kind) {
            0 -> {
                val flagSet = FlagRegistry.flags
                val manager = zzbd.zzc()
                var appContext = this.context
                // The check is double: the unlocked test skips the lock once setup is done, and
                // the locked test stops two threads from both initializing.
                if (!manager.initialized) {
                    synchronized(manager.lock) {
                        if (!manager.initialized) {
                            if (!manager.initializing) {
                                // The flag is raised under the lock and always lowered in the
                                // finally below, which also opens initCondition, so waiting
                                // threads wake even when setup returns early or throws.
                                manager.initializing = true
                            }
                            // True only inside the Play services package itself; the write-count
                            // limits below are skipped in that case.
                            manager.isGmsProcess = TextUtils.equals(appContext.packageName, "com.google.android.gms")
                            if (appContext.applicationContext != null) {
                                appContext = appContext.applicationContext
                            }
                            manager.context = appContext
                            try {
                                // Flag 128 is PackageManager.GET_META_DATA; a missing package or
                                // null info leaves metaData unset instead of stopping setup.
                                manager.metaData = PackageManagers.of(appContext)
                                    .getApplicationInfo(128, manager.context.packageName).metaData
                            } catch (e: PackageManager.NameNotFoundException) {
                                // metadata stays unset
                            } catch (e: NullPointerException) {
                                // metadata stays unset
                            }
                            try {
                                val managerContext = manager.context
                                val playServicesVersion = PlayServicesUtil.versionCode
                                var remoteContext: Context? = null
                                try {
                                    // Flags 3 combine CONTEXT_INCLUDE_CODE and
                                    // CONTEXT_IGNORE_SECURITY; if Play services is absent, the
                                    // remote context stays null.
                                    remoteContext = managerContext.createPackageContext("com.google.android.gms", 3)
                                } catch (e: PackageManager.NameNotFoundException) {
                                    // falls back to the local context
                                }
                                // Falls back from the Play services context to this app's
                                // application context, then to the manager context itself.
                                var flagsContext: Context? = remoteContext
                                    ?: managerContext?.applicationContext
                                    ?: managerContext
                                val sharedPreferences: SharedPreferences? = if (flagsContext != null) {
                                    zzbd.zzb()
                                    try {
                                        // Mode 0 is MODE_PRIVATE; an IllegalStateException is
                                        // reported and treated as no preferences, so the holder
                                        // keeps its previous value.
                                        flagsContext.getSharedPreferences("google_ads_flags", 0)
                                    } catch (e: IllegalStateException) {
                                        zzo.zzk("", e)
                                        null
                                    }
                                } else {
                                    null
                                }
                                if (sharedPreferences != null) {
                                    FlagPreferencesHolder.current.set(FlagPreferences(sharedPreferences))
                                }
                                if (!manager.isGmsProcess) {
                                    val crashLimit = AdCrashLimits.crashWithoutWriteLimit
                                    // A limit of zero or less turns the check off. With a limit of
                                    // 3 and a stored crash_without_write of 3, the manager is
                                    // marked disabled and initialized, and setup stops; the
                                    // finally still runs.
                                    if ((crashLimit.get() as Long) > 0L) {
                                        val admobPreferences = manager.context.getSharedPreferences("admob", 0)
                                        val crashCount = if (admobPreferences != null) {
                                            try {
                                                admobPreferences.getInt("crash_without_write", 0)
                                            } catch (e: ClassCastException) {
                                                0
                                            }
                                        } else {
                                            0
                                        }
                                        if (crashCount >= (crashLimit.get() as Long)) {
                                            manager.disabled = true
                                            manager.initialized = true
                                            return null
                                        }
                                    }
                                }
                                if (!manager.isGmsProcess) {
                                    // Same rule for init_without_write with its own limit; it runs
                                    // only if the crash check did not stop setup.
                                    val initLimit = AdCrashLimits.initWithoutWriteLimit
                                    if ((initLimit.get() as Long) > 0L) {
                                        val admobPreferences = manager.context.getSharedPreferences("admob", 0)
                                        val initCount = if (admobPreferences != null) {
                                            try {
                                                admobPreferences.getInt("init_without_write", 0)
                                            } catch (e: ClassCastException) {
                                                0
                                            }
                                        } else {
                                            0
                                        }
                                        if (initCount >= (initLimit.get() as Long)) {
                                            manager.disabled = true
                                            manager.initialized = true
                                            return null
                                        }
                                    }
                                }
                                val localContext = manager.context
                                // alwaysLocal takes precedence over the app-settings route; either
                                // one moves flag reading from the Play services context to this
                                // app's own context.
                                if (LocalFlagOptions.alwaysLocal.get() as Boolean) {
                                    flagsContext = manager.context
                                } else if (LocalFlagOptions.localViaAppSettings.get() as Boolean) {
                                    val admobPreferences = localContext.getSharedPreferences("admob", 0)
                                    if (admobPreferences != null) {
                                        // The preference read may touch disk, so disk reads and
                                        // writes are permitted only around it, and the old policy
                                        // is restored in finally even if the read throws.
                                        val threadPolicy = StrictMode.getThreadPolicy()
                                        val appSettingsJson: String? = try {
                                            StrictMode.setThreadPolicy(
                                                StrictMode.ThreadPolicy.Builder(threadPolicy)
                                                    .permitDiskReads().permitDiskWrites().build()
                                            )
                                            admobPreferences.getString("app_settings_json", "{}")
                                        } finally {
                                            StrictMode.setThreadPolicy(threadPolicy)
                                        }
                                        // A missing key yields the default {} and thus false;
                                        // malformed JSON also counts as false.
                                        val localFlagsEnabled = try {
                                            JSONObject(appSettingsJson).optBoolean("local_flags_enabled")
                                        } catch (e: JSONException) {
                                            false
                                        }
                                        if (localFlagsEnabled) {
                                            flagsContext = manager.context
                                        }
                                    }
                                }
                                if (flagsContext != null) {
                                    zzbd.zzb()
                                    // Reads google_ads_flags again from the chosen context and
                                    // keeps it on the manager; after a failed read, null is stored
                                    // and the listener registration is skipped.
                                    val flagPreferences: SharedPreferences? = try {
                                        flagsContext.getSharedPreferences("google_ads_flags", 0)
                                    } catch (e: IllegalStateException) {
                                        zzo.zzk("", e)
                                        null
                                    }
                                    manager.flagPreferences = flagPreferences
                                    if (!(LocalFlagOptions.skipChangeListener.get() as Boolean)) {
                                        manager.flagPreferences?.registerOnSharedPreferenceChangeListener(manager)
                                    }
                                    manager.loadFlags(manager.flagPreferences)
                                    // Only this path or a limit stop sets initialized; if no flags
                                    // context was found, the flag stays false and a later call
                                    // retries.
                                    manager.initialized = true
                                    return null
                                }
                            } finally {
                                manager.initializing = false
                                manager.initCondition.open()
                            }
                        }
                    }
                }
                null
            }
            else -> {
                val context = this.context
                // The directory is filesDir/wearos_assets/streamtmp; mkdirs creates missing levels
                // and does nothing when they already exist.
                val filesDir = context.getFilesDir()
                val subDir = File(filesDir, "wearos_assets").path
                val assetsDir = File(subDir)
                val streamDir = File(assetsDir, "streamtmp").path
                val streamTmpDir = File(streamDir)
                streamTmpDir.mkdirs()
                // Deletes only direct children, and a non-empty subdirectory stays because
                // File.delete removes only empty directories; a null listing skips deletion. The
                // directory itself is returned.
                val files = streamTmpDir.listFiles()
                files?.forEach { file: File -> file.delete() }
                streamTmpDir
            }
        }
    }

    companion object {
        private fun applicationContextOf(service: Service): Context {
            // Fails at once on a null service or a null application context, before the
            // constructor stores it.
            NullChecks.checkNotNull(service)
            val applicationContext = service.applicationContext
            NullChecks.checkNotNull(applicationContext)
            return applicationContext
        }
    }
}
