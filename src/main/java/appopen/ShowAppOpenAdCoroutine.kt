package appopen

import admanager.CallbackEvent
import ads.request.AdErrorEvent
import ads.request.AdShownEvent
import ads.request.AdType
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.withStarted
import common.DeviceUtils

suspend fun showAppOpenAd(activity: FragmentActivity, appOpenLoader: AppOpenPreload) {
    // Wait until the activity is at least started before showing the ad.
    activity.lifecycle.withStarted { }
    val installCallback = appOpenLoader.installCallback
    // The install callback is scheduled before the ad is shown.
    installCallback.scheduler.schedule(CallbackEvent(installCallback, 0, null))
    val result = appOpenLoader.preloader.showPreloadedAd(activity)
    // Exactly one event is posted, tagged as an app-open ad.
    result.onSuccess{
        DeviceUtils.post(AdShownEvent(AdType.OpenAd, it))
    }
    result.onFailure {
        DeviceUtils.post(AdErrorEvent(AdType.OpenAd, it))
    }
}
