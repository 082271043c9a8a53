package ads

import ads.banner.BannerAdManager
import ads.manager.AdManager
import android.content.Context

/**
 * The app's ads, as screens reach them: [bannerAds] attaches the banners. Creating it starts the
 * ads SDK; the Application sets [instance] once.
 */
class AdsProvider(context: Context) {
    internal val bannerAds = BannerAdManager()

    init {
        AdManager.initialize(context)
    }

    companion object {
        @JvmStatic
        var instance: AdsProvider? = null
    }
}
