package app.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

/**
 * The lifecycle owners (activities, services) the tracker follows, in the order they were added.
 * Each is held weakly and leaves the list when it is destroyed.
 */
class TrackedItems {
    private val references = mutableListOf<WeakReference<LifecycleOwner>>()

    /** The owners still alive, oldest first. */
    val items: List<LifecycleOwner>
        get() = synchronized(references) { references.mapNotNull { it.get() } }

    /** Must be called on the main thread, as it observes the owner's lifecycle. */
    fun add(owner: LifecycleOwner) {
        synchronized(references) { references += WeakReference(owner) }
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                synchronized(references) { references.removeAll { it.get() == null || it.get() === owner } }
            }
        })
    }
}
