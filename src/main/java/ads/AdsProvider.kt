package ads

import ads.manager.AdManager
import android.content.Context
import app.ads.AdDebugManager

/**
 * The app's ads, as screens reach them: [viewer] is the ads manager (AdDebugManager, also
 * [AdManager.viewer]), [bannerAds] its banners. Creating it starts the ads SDK; the Application
 * sets [instance] once, after AppLifecycleTracker.instance.
 */
class AdsProvider(context: Context) {
    init {
        AdManager.initialize(context)
    }

    val viewer = AdDebugManager().also { AdManager.viewer = it }

    internal val bannerAds get() = viewer.adRegistry

    companion object {
        @JvmStatic
        var instance: AdsProvider? = null
    }
}
