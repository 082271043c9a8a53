package ads.request

/**
 * How a banner sits on screen: anchored to the bottom of a screen (STICKY), among scrolling
 * content (INLINE), or anchored in a full-screen place (INTERSTITIAL).
 */
enum class BannerMode {
    STICKY,
    INLINE,
    INTERSTITIAL;

    companion object {
        /** `banner.BannerPosition.Bottom`: the anchored adaptive banner at the bottom of a screen. */
        @JvmField
        val Bottom = STICKY

        /** `BannerConfig.Inline`: a banner row among scrolling content. */
        @JvmField
        val Inline = INLINE
    }
}

/** The banner's mode as BannerAdController and AdContainer name it. */
typealias BannerConfig = BannerMode

/**
 * Adds the request extras of a banner mode. Only collapsible banners take one ("collapsible"), and
 * none of these modes is collapsible, so the request stays as it is.
 */
internal fun RequestExtrasBuilder.applyBannerMode(mode: BannerMode) = Unit
