package app.lifecycle

import androidx.fragment.app.FragmentActivity

/**
 * Runs in the app-start pass each time the app comes to the foreground, with the current activity.
 */
interface OnAppStartListener {
    suspend fun onAppStart(activity: FragmentActivity): StartResult
}

/** Where a listener runs in the app-start pass: lower values first, between 0 and 1. */
open class AppStartPriority(val value: Double)

/** A priority whose listener still runs after another listener showed something. */
class ForceStartPolicy(value: Double) : AppStartPriority(value)
