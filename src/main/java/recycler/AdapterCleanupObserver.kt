package recycler

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

/** Lets [list] drop its adapter when the observed lifecycle is destroyed. */
class AdapterCleanupObserver(private val list: RecyclerView) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        list.adapter = null
    }
}
