package firebase

/** The app's tracker and its remote-config listener under the names the Settings screen uses. */
typealias FirebaseManager = analytics.Tracker

typealias RemoteConfigListener = analytics.RemoteConfigListener
