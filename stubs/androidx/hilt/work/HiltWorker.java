package androidx.hilt.work;

/**
 * Stand-in for hilt-work's marker of a worker that Hilt builds (README, "Stand-ins"): Maven Central
 * serves no hilt-work that this build can use; the app's worker factory builds the worker itself.
 */
public @interface HiltWorker {
}
