package app.ixlerio

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.withStateAtLeast
import app.ads.AdSession
import analytics.Analytics
import app.core.ActivityTracker
import app.ui.fragmentExtras
import com.quanoria.android.apps.base.ui.lib.android.activity.FullscreenActivity

/**
 * Waits for the given delay and then displays the IxleRio Fragment if the ads are still blocked
 * @param delay Time in millis to wait before checking
 * @param adHelper The AdSession helper, used for real blocking decisions
 */
internal suspend fun NoFillBlockCoroutine (
    delay: Long,
    adHelper: AdSession
) {
    kotlinx.coroutines.delay(delay)
    // Throws if the tracker has no instance. Returns silently when no activity is current.
    val parentActivity = requireNotNull(ActivityTracker.instance).currentActivity() ?: return
    /* Runs once the activity is at least started; the blocking state is read at that moment */
    parentActivity.lifecycle.withStateAtLeast(Lifecycle.State.STARTED) {
        // Both checks must hold: an ad is still required and the session is not unlocked.
        if (adHelper.isAdRequired() && !AdSession.isUnlocked()) {
            Analytics.tracker().logEvent("NoFillUserBlocked", emptyMap())
            val intent = Intent(parentActivity, FullscreenActivity::class.java)
            intent.putExtras(fragmentExtras(IxleRioFragment::class, bundleOf()))
            parentActivity.startActivity(intent)
        }
    }
}
