/*
 * Replaces the adapter's items with a mutable copy of the list (null becomes empty) and rebinds
 * every row; the fragment's binding must be non-null.
 */
package history

import com.quanoria.android.apps.soundmeter.ui.history.HistoryFragment
import app.ads.Element

class HistoryListObserver(
    private val fragment: HistoryFragment,
) {
    suspend operator fun invoke(items: List<Element>?) {
        (fragment.binding!!.listView.adapter as HistoryRecycleViewAdapter).run {
            this.items = items.orEmpty().toMutableList()
            notifyDataSetChanged()
        }
    }
}
