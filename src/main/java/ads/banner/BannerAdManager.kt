/*
 * Places adaptive AdMob banners into empty RelativeLayout containers and keeps them in step with
 * configuration changes, window attach and detach, and the activity lifecycle. attachToContainer
 * records an AdContainer and registers the listeners. It then calls pruneAds and loadBanner.
 * loadBanner computes a size from the container's BannerMode and does one of three things: keeps
 * an equal-sized banner, reuses an idle controller of the same mode and size, or builds a new
 * BannerAdController. State is split across attached containers, detached containers keyed by
 * view, and controllers per activity. The last two use weak keys.
 */
package ads.banner

import ads.manager.AdManager
import ads.request.AdMobExtrasBuilder
import ads.request.AdMobRequest
import ads.request.BannerMode
import ads.request.applyBannerMode
import ads.util.getHostActivity
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import androidx.core.util.Consumer
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver
import com.google.android.gms.ads.AdSize
import logging.Logger
import java.util.UUID
import java.util.WeakHashMap

private const val TAG = "halo_ads_lib"

internal class BannerAdManager : DefaultLifecycleObserver, View.OnAttachStateChangeListener {
    // Containers detached from the window, kept so they can be attached again.
    private val containerByView = WeakHashMap<View, AdContainer>()
    /**
     * Containers currently attached to the window; reattachAll runs loadBanner over each of them.
     */
    private val containers = mutableSetOf<AdContainer>()
    /**
     * Each value is a read-only set that is replaced, not mutated, on every change.
     */
    private val adsByActivity = WeakHashMap<FragmentActivity, Set<BannerAdController>>()

    /**
     * A configuration change such as rotation reloads every container, so a banner sized for the
     * old orientation is swapped for one sized for the new one.
     */
    private val configurationListener = Consumer<Configuration> { reattachAll() }

    /**
     * Throws when the context has no host activity or when the container already has children.
     */
    fun attachToContainer(container: RelativeLayout, config: BannerMode) {
        val activity = container.context.getHostActivity()
            ?: throw IllegalArgumentException("Banner container host activity not found")

        require(container.childCount == 0) { "Banner container has to be empty" }

        val hasContainersForActivity =
            containers.any { it.activity == activity }

        // Observers are registered only with the first container of an activity, and one taken
        // off first, so a container attached again does not register them twice.
        if (!hasContainersForActivity) {
            activity.lifecycle.addObserver(this)
            activity.removeOnConfigurationChangedListener(configurationListener)
            activity.addOnConfigurationChangedListener(configurationListener)
        }

        // Removing before adding keeps exactly one registration of this manager per view, even
        // when the same view is attached again.
        container.removeOnAttachStateChangeListener(this)
        container.addOnAttachStateChangeListener(this)

        // The id pairs the mode with a random UUID, so it differs on every attach; here it appears
        // only in log messages.
        val containerId = "${config}_${UUID.randomUUID()}"
        val adContainer = AdContainer(containerId, container, activity, bannerMode = config)
        containers += adContainer

        // Pruning before loading keeps an expired controller from being picked for reuse.
        pruneAds()
        loadBanner(adContainer)
    }

    fun reattachAll() {
        pruneAds()
        containers.forEach { loadBanner(it) }
    }

    private fun pruneAds() {
        // With the manager disabled, or no ads for this user (premium, ads removed for a while),
        // every ad is destroyed and each container is emptied and reset to full width,
        // wrap-content height.
        if (!AdManager.config().adsEnabled()) {
            adsByActivity.values.flatten().forEach { it.destroy() }
            containers.forEach { container ->
                container.container.updateLayoutParams {
                    height = WRAP_CONTENT
                    width = MATCH_PARENT
                }
                container.container.removeAllViews()
            }
            adsByActivity.clear()
            return
        }
        // Example: with ads A and B where only A is expired, A is destroyed and every activity's
        // set is rewritten without A. An activity can be left with an empty set rather than being
        // removed.
        val oldAds = adsByActivity.values.flatten()
        val expired = oldAds.filter { it.attachedState.isExpired }
        expired.forEach { it.destroy() }
        val expiredIds = expired.map { it.adId }.toSet()
        adsByActivity.toMap().forEach { (activity, ads) ->
            adsByActivity[activity] = ads.filterNot { it.adId in expiredIds }.toSet()
        }
    }

    private fun loadBanner(container: AdContainer) {
        if (!AdManager.config().adsEnabled()) return
        val existing = findBanner(container)

        val config = container.bannerMode
        val activity = container.activity

        // INTERSTITIAL takes the same anchored adaptive size as STICKY, and INLINE takes the
        // inline adaptive size. All three span the full width in the current orientation.
        val adSize = when (config) {
            BannerMode.STICKY -> AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity,
                AdSize.FULL_WIDTH
            )

            BannerMode.INLINE -> AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(
                activity,
                AdSize.FULL_WIDTH
            )

            BannerMode.INTERSTITIAL -> AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity,
                AdSize.FULL_WIDTH
            )
        }

        // When the container already shows a banner of this size, nothing is reloaded. When the
        // container is empty, existing is null, so loading always continues.
        if (adSize == existing?.adSize) return

        container.container.removeAllViews()

        // Centers the container and resets it to full width, wrap-content height. With a null
        // banner, the container stays empty but is still laid out.
        fun layoutBanner(banner: BannerAdController?) {
            container.container.gravity = Gravity.CENTER
            container.container.updateLayoutParams {
                height = WRAP_CONTENT
                width = MATCH_PARENT
            }
            banner?.adView?.let { container.container.addView(it) }
        }

        // Reuse picks the first controller for this activity that has the same mode and size and
        // whose attachedState is not active, for example one left behind when its container was
        // detached.
        val recycledAd = adsByActivity[activity]
            ?.asSequence()
            ?.filter { it.config == config && it.adSize == adSize }
            ?.filterNot { it.attachedState.isActive }
            ?.firstOrNull()
        val containerId = container.id

        if (recycledAd != null) {
            Logger.instance.debug(
                TAG,
                "Attaching existing AdCompat ${recycledAd.adId} with Container ${containerId}"
            )
            layoutBanner(recycledAd)
            return
        }

        val configureRequest: AdMobExtrasBuilder.() -> Unit = { applyBannerMode(config) }
        // Before AdManager is initialized no request is built, so the container is left empty and
        // an error is logged.
        val request = if (!AdManager.isInitialized.get()) {
            null
        } else {
            AdManager.config()
            val builder = AdMobExtrasBuilder()
            builder.configureRequest()
            AdMobRequest(builder.builder.build())
        }
        if (request == null) {
            Logger.instance.error(
                TAG,
                "Not adding banner to Container ${containerId} because ad request is null"
            )
            layoutBanner(banner = null)
            return
        }
        val connectedAd = BannerAdController(activity, config, adSize, request)

        // The new controller is added to the activity's set, which starts empty for an activity's
        // first banner.
        adsByActivity[activity] = adsByActivity.getOrDefault(activity, setOf()) + connectedAd

        Logger.instance.debug(TAG, "Attaching new AdCompat ${connectedAd.adId} with Container ${containerId}")
        layoutBanner(connectedAd)
    }

    /**
     * Returns null for an empty container. Throws when the last child is not the adView of a
     * controller tracked for the container's activity.
     */
    private fun findBanner(container: AdContainer): BannerAdController? {
        val ads = container.container.children.toList()

        val lastLayoutAdView = ads.lastOrNull() ?: return null

        return adsByActivity[container.activity]?.find { it.adView == lastLayoutAdView }
            ?: throw IllegalArgumentException("Failed to find BannerAdCompat")
    }

    override fun onPause(owner: LifecycleOwner) {
        // The cast relies on attachToContainer registering this observer only on FragmentActivity
        // instances.
        val activity = owner as FragmentActivity
        adsByActivity[activity]?.forEach { it.adView.pause() }
    }

    override fun onResume(owner: LifecycleOwner) {
        val activity = owner as FragmentActivity
        adsByActivity[activity]?.forEach { it.adView.resume() }
    }

    /**
     * Unregisters both listeners, destroys the activity's controllers, and drops its containers
     * from both collections.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        val activity = owner as FragmentActivity
        activity.removeOnConfigurationChangedListener(configurationListener)
        adsByActivity.remove(activity)?.forEach { it.destroy() }

        // Detached containers go too: each entry holds its own key and the activity.
        val forRemoval = containers.filter { it.activity == activity } +
            containerByView.values.filter { it.activity == activity }
        forRemoval.forEach { it.container.removeOnAttachStateChangeListener(this) }
        containers.removeAll(forRemoval)
        containerByView.values.removeAll(forRemoval.toSet())
    }

    override fun onViewAttachedToWindow(v: View) {
        val container = v as? RelativeLayout ?: return
        // Only views parked in the detached map are handled. Running attachToContainer again
        // registers a fresh AdContainer with a new id and loads a banner.
        val detachedContainer = containerByView.remove(v) ?: return

        if (container.childCount == 0) {
            attachToContainer(detachedContainer.container, detachedContainer.bannerMode)
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        (v as? ViewGroup)?.removeAllViews()

        val detached = containers.filter { it.container == v }
        containerByView += detached.associateBy { it.container }
        containers.removeAll(detached)
    }

}
