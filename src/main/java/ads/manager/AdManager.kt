package ads.manager

import ads.LoadedAd
import ads.request.AdType
import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.fragment.app.FragmentActivity
import app.ads.AdConfig
import app.ads.AdDebugManager
import app.lifecycle.AppLifecycleTracker
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.UserMessagingPlatform
import com.quanoria.android.apps.soundmeter.R
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.datetime.Instant

/** The app's ad state: its config, whether the ads SDK is started, the last load results. */
object AdManager {
    /** No ad request is built before this is set. */
    val isInitialized = AtomicBoolean(false)

    /** The last load error of each ad type; a successful load removes it. */
    val loadErrors = ConcurrentHashMap<AdType, LoadAdError>()

    /** The premium (subscription) flag in [store]; billing writes it, a missing value is unpaid. */
    const val premiumKey = "isPremium"

    private var config = AdConfig(isTestMode = false, bannerId = null)

    private lateinit var appContext: Context

    private val store = AdStore()

    /** The app's ads manager, set when [ads.AdsProvider] creates it. */
    var viewer: AdDebugManager? = null

    /** The full-screen ad on screen now, if any. */
    var currentShowingAd: WeakReference<LoadedAd>? = null

    /** When the last full-screen ad closed. */
    var lastShown: Instant? = null

    fun config(): AdConfig = config

    /** Starts the ads SDK once, with the app's ad units. */
    fun initialize(context: Context) {
        appContext = context.applicationContext
        if (isInitialized.get()) return
        val isDebuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        config = AdConfig(isDebuggable, context.getString(R.string.banner_ad_unit_id))
        MobileAds.initialize(context)
        isInitialized.set(true)
    }

    fun reportLoadResult(type: AdType, error: LoadAdError?) {
        if (error == null) loadErrors.remove(type) else loadErrors[type] = error
    }

    fun getAppContext(): Context = AppLifecycleTracker.instance?.localizedContext ?: appContext

    fun currentActivity(): FragmentActivity? = AppLifecycleTracker.instance?.currentFragmentActivity

    /** The ad flags kept on disk: the premium flag and the last ad state change. */
    fun store(): AdStore = store

    /**
     * Why no full-screen ad may be requested now, or null: the SDK is not started or consent does
     * not allow ad requests.
     */
    fun adsBlockedReason(): String? = when {
        !isInitialized.get() -> "Ads SDK is not initialized"
        !UserMessagingPlatform.getConsentInformation(getAppContext()).canRequestAds() -> "Consent does not allow ads"
        else -> null
    }

    /** Whether ad requests may be built: the SDK is started and nothing blocks ads. */
    fun isReady(): Boolean = adsBlockedReason() == null && config.adsEnabled()
}
