package sync

import app.lifecycle.AppLifecycleTracker
import format.TimeFormatter

/**
 * Coordinates the sync with the app's lifecycle, as the singleton module builds it (id 5). Nothing
 * in the app asks for it yet; the account and cloud work joins it.
 */
class SyncCoordinator(val lifecycleTracker: AppLifecycleTracker, val formatter: TimeFormatter)
