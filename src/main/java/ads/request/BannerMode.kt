package ads.request

/**
 * How a banner sits on screen: anchored to the bottom of a screen (STICKY), among scrolling
 * content (INLINE), or anchored in a full-screen place (INTERSTITIAL).
 */
enum class BannerMode {
    STICKY,
    INLINE,
    INTERSTITIAL
}

/**
 * Adds the request extras of a banner mode. Only collapsible banners take one ("collapsible"), and
 * none of these modes is collapsible, so the request stays as it is.
 */
internal fun RequestExtrasBuilder.applyBannerMode(mode: BannerMode) = Unit
