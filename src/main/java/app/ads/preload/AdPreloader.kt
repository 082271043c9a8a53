/*
 * Keeps at most one ad load running and caches its outcome so a later show need not wait. loadAd
 * starts or joins a load in the app-wide lifecycle scope and stores the result in loadResult,
 * which hasLoadedAd reads while rejecting expired ads. showAd shows a loading dialog, loads under
 * a timeout if needed, holds the dialog for a minimum time and then shows the ad. showPreloadedAd
 * shows only an ad that is already cached, and both show methods call startPreload after a
 * success.
 */
package app.ads.preload

import ads.LoadedAd
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import ads.manager.AdManager
import app.lifecycle.AppLifecycleTracker
import app.support.AbstractAdLoader
import com.quanoria.android.apps.soundmeter.R
import kotlin.time.Duration
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.datetime.Clock
import loading.showLoadingDialog

class AdPreloader(private val loader: AbstractAdLoader) {

    /**
     * Set while a load is in flight and cleared on completion; loadAd checks isActive, so a
     * finished job is never joined.
     */
    private var loadJob: Deferred<Result<LoadedAd>>? = null
    /**
     * Last load outcome, success or failure; only a new load replaces it, so it still holds an ad
     * after that ad is shown.
     */
    private var loadResult: Result<LoadedAd>? = null

    /**
     * Throws when an AdPreloader is built before the tracker instance is set.
     */
    internal val scope: LifecycleCoroutineScope =
        requireNotNull(AppLifecycleTracker.instance).lifecycleOwner.lifecycleScope

    val hasLoadedAd: Boolean
        get() {
            // False when nothing has loaded yet or the last load failed.
            val ad = loadResult?.getOrNull() ?: return false
            return !ad.isExpired()
        }

    fun describeState(): String {
        val sb = StringBuilder()
        val status = loadResult
        if (status != null) {
            status.onSuccess { loadedAd ->
                sb.append("Status=")
                sb.append(loadedAd.describe())
            }
            status.onFailure { failure ->
                sb.append("ErrorStatus=")
                sb.append(failure)
            }
        } else {
            sb.append("Status=null")
        }
        return sb.toString()
    }

    suspend fun loadAd(): Result<Unit> {
        // Join a load that is still running instead of starting another one
        val inProgress = loadJob?.takeIf { it.isActive }
        if (inProgress != null) {
            return runCatching {
                inProgress.await().getOrThrow()
                Unit
            }
        }

        // Runs in the app-wide lifecycle scope, so cancelling the awaiting caller does not cancel
        // the load.
        // The load records its own result, so it is kept even when the caller that started it is
        // cancelled while waiting. Joining callers just return it.
        val deferred = scope.async { AbstractAdLoader.loadAdCoroutine(loader).also { loadResult = it } }
        deferred.invokeOnCompletion { loadJob = null }
        loadJob = deferred

        val result = deferred.await()
        return result.map { }
    }

    suspend fun showAd(activity: FragmentActivity): Result<Boolean> {
        val message = activity.getString(R.string.loading_ad)
        showLoadingDialog(activity, "AdLoader", message)
        val requestedAt = Clock.System.now()
        val result = runCatching {
            if (!hasLoadedAd) {
                var loadAttempt: Result<Unit>? = null
                // On timeout loadAttempt stays null and requireNotNull fails the result, while the
                // load itself keeps running in scope.
                withTimeoutOrNull(AdManager.config().timing.loadTimeout) {
                    loadAttempt = loadAd()
                }
                requireNotNull(loadAttempt).getOrThrow()
            }
            val ad = requireNotNull(loadResult).getOrThrow()
            // Keep the loader visible for at least the configured minimum time
            val sinceRequest = requestedAt - Clock.System.now()
            val remaining = sinceRequest + AdManager.config().timing.minShowDelay
            if (remaining > Duration.ZERO) {
                delay(remaining)
            }
            ad.showAd(activity).getOrThrow()
        }
        // Dismisses the dialog whatever the outcome, on the activity's own scope.
        activity.lifecycleScope.launch {
            (activity.supportFragmentManager.findFragmentByTag("AdLoader") as? DialogFragment)
                ?.dismissAllowingStateLoss()
        }
        if (result.isSuccess) {
            startPreload()
        }
        return result
    }

    suspend fun showPreloadedAd(activity: FragmentActivity): Result<Boolean> {
        return runCatching {
            // Never loads; without a valid cached ad the Result holds an IllegalArgumentException.
            if (!hasLoadedAd) {
                throw IllegalArgumentException("No preloaded ad")
            }
            val holder = requireNotNull(loadResult)
            val shown = holder.getOrThrow().showAd(activity).getOrThrow()
            startPreload()
            shown
        }
    }

    fun startPreload(): Job? {
        // Null when ads are disabled or a valid ad is still cached, otherwise the launched load
        // job.
        return if (!AdManager.config().adsEnabled() || hasLoadedAd) null
        else scope.launch { loadAd() }
    }
}
