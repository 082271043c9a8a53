package viewer

import androidx.fragment.app.FragmentActivity

/** The app's ads manager as screens hold it (app.ads.AdDebugManager); showInterstitialAdIfNeeded extends it. */
interface AdvertViewer {
    /** Registers the ads' dialog results on a newly created activity. */
    fun setupActivity(activity: FragmentActivity)
}
