package app.constraints

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")

/**
 * Wait before NetworkRequestConstraintController sends ConstraintsNotMet.
 */
internal val DELAY_MS: Long = 1_000L

/**
 * Tracks the constraints of [workSpec] and reports every change to [listener].
 *
 * @param workSpec the [WorkSpec] to track
 * @param dispatcher the [CoroutineDispatcher] to launch tracking work on
 * @param listener the [ConstraintListener] that receives the constraint states
 * @return the job tracking the work spec
 */
internal fun Trackers.trackConstraints(
    workSpec: WorkSpec,
    dispatcher: CoroutineDispatcher,
    listener: ConstraintListener
): Job {
    // With a SupervisorJob, a failed child does not cancel the returned job; cancelling the
    // returned job stops tracking.
    val job = SupervisorJob()
    CoroutineScope(dispatcher + job).launch {
        ConstraintTrackingCoroutine(this@trackConstraints, workSpec, listener).invoke()
    }
    return job
}
