package ads.manager

import ads.request.AdType
import android.content.Context
import android.content.pm.ApplicationInfo
import app.ads.AdConfig
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.quanoria.android.apps.soundmeter.R
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/** The app's ad state: its config, whether the ads SDK is started, the last load results. */
object AdManager {
    /** No ad request is built before this is set. */
    val isInitialized = AtomicBoolean(false)

    /** The last load error of each ad type; a successful load removes it. */
    val loadErrors = ConcurrentHashMap<AdType, LoadAdError>()

    private var config = AdConfig(isTestMode = false, bannerId = null)

    fun config(): AdConfig = config

    /** Starts the ads SDK once, with the app's ad units. */
    fun initialize(context: Context) {
        if (isInitialized.get()) return
        val isDebuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        config = AdConfig(isDebuggable, context.getString(R.string.banner_ad_unit_id))
        MobileAds.initialize(context)
        isInitialized.set(true)
    }

    fun reportLoadResult(type: AdType, error: LoadAdError?) {
        if (error == null) loadErrors.remove(type) else loadErrors[type] = error
    }
}
