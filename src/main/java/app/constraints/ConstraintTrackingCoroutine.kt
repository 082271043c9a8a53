/*
 * Collects one work spec's constraint flow, passing each emitted state to the listener.
 */
package app.constraints

internal class ConstraintTrackingCoroutine(
    private val trackers: Trackers,
    private val workSpec: WorkSpec,
    private val listener: ConstraintListener,
) {

    suspend operator fun invoke() {
        trackers.constraintFlow(workSpec).collect { listener.track(workSpec, it) }
    }
}
