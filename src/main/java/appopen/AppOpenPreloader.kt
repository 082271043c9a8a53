package appopen

import androidx.fragment.app.FragmentActivity
import app.ads.preload.AdPreloader
import app.lifecycle.DisplayingDataWithPendingResult
import app.lifecycle.NothingToDisplay
import app.lifecycle.OnAppStartListener
import app.lifecycle.StartResult

/**
 * The app-open ad of the app start: a preloaded one is shown, otherwise one is preloaded for a
 * later start.
 */
class AppOpenPreloader(val preloader: AdPreloader) : OnAppStartListener {
    override suspend fun onAppStart(activity: FragmentActivity): StartResult =
        if (preloader.hasLoadedAd) {
            DisplayingDataWithPendingResult { showAppOpenAd(activity, this) }
        } else {
            preloader.startPreload()
            NothingToDisplay
        }
}
