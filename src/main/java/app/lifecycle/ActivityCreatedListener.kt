package app.lifecycle

import androidx.fragment.app.FragmentActivity

/** Told of every FragmentActivity created after the tracker. */
fun interface ActivityCreatedListener {
    fun onActivityCreated(activity: FragmentActivity)
}
