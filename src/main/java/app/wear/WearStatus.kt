package app.wear

import android.content.Intent

/**
 * What WearConnectivityImpl found out about the watch, or the failure of a call to it.
 */
sealed interface WearStatus

/** No watch is connected. */
data object NoWatchConnected : WearStatus

/** A watch with this app's capability; messages go to [nodeId]. */
data class WatchConnected(val nodeId: String) : WearStatus

/** A watch is connected, but none has the capability: the app isn't installed on [nodeId]. */
data class WatchWithoutApp(val nodeId: String) : WearStatus

/** The Wear OS app is missing on the phone; [intent] opens its store page. */
data class WearOsAppMissing(val intent: Intent) : WearStatus

/** Any other failure. */
data class WearError(val cause: Throwable) : WearStatus
