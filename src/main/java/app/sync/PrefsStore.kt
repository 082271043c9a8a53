/*
 * Opens a private SharedPreferences file chosen by the constructor's type and stores per-account
 * sync times in it.
 */
package app.sync

import android.content.Context
import android.content.SharedPreferences
import app.account.SyncAccount
import app.lifecycle.AppLifecycleTracker
import app.time.SyncTime
import com.facebook.FacebookSdk

class PrefsStore(
    type: Int
) {
    /**
     * Type 1 uses the Facebook SDK's file; other types throw if the tracker instance is null.
     */
    val prefs: SharedPreferences = when(type) {
        1 -> FacebookSdk.getApplicationContext()
            .getSharedPreferences("com.facebook.AuthenticationTokenManager.SharedPreferences",
                Context.MODE_PRIVATE)
        else -> requireNotNull(AppLifecycleTracker.instance).localizedContext
            .getSharedPreferences("cloud-sync-android-lib", Context.MODE_PRIVATE)
    }

    fun saveSyncTime(account: SyncAccount, syncTime: SyncTime?) {

        with (prefs.edit()) {
            // E.g. account id 7 writes key sync_time_7; a null time stores 0.
            putLong("sync_time_" + account.id, syncTime?.millis ?: 0)
            commit()
        }

    }
}
