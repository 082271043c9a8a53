package banner

/** Where a screen puts its banner: `BannerPosition.Bottom` is [ads.request.BannerMode.STICKY]. */
typealias BannerPosition = ads.request.BannerMode
