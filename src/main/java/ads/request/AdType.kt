package ads.request

/** The ad formats the app shows; logs and load results name them. */
enum class AdType {
    InterstitialAd,
    RewardedInterstitialAd,
    RewardedAd,
    OpenAd,
    BannerAd
}
