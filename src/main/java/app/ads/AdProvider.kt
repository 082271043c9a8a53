package app.ads

/** The ad network the ad views come from. */
enum class AdProvider {
    Admob
}
