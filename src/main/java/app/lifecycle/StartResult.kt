package app.lifecycle

/** What an app-start listener did: see [DisplayingData], [DisplayingDataWithPendingResult], [NothingToDisplay]. */
sealed interface StartResult

/**
 * Shows something whose result [block] waits for; afterwards only force-start listeners still run.
 */
class DisplayingDataWithPendingResult(val block: suspend () -> Unit) : StartResult

/** The listener has nothing to show; the pass goes on. */
object NothingToDisplay : StartResult
