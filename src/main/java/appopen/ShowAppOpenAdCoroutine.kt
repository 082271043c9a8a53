/*
 * Shows an app-open ad once the activity has started. It waits on the lifecycle, asks the
 * preloader to show its preloaded ad, and then logs either a shown event or an error event under a
 * fixed tag.
 */
package appopen

import ads.request.AdErrorEvent
import ads.request.AdShownEvent
import ads.request.AdType
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.withStarted
import logging.Logger

suspend fun showAppOpenAd(activity: FragmentActivity, appOpenPreloader: AppOpenPreloader) {
    // Wait until the activity is at least started before showing the ad.
    activity.lifecycle.withStarted { }
    val result = appOpenPreloader.preloader.showPreloadedAd(activity)
    result.onSuccess{
        Logger.instance.debug("halo_ads_lib", AdShownEvent(AdType.OpenAd, it).toString())
    }
    result.onFailure {
        Logger.instance.debug("halo_ads_lib", AdErrorEvent(AdType.OpenAd, it).toString())
    }
}
