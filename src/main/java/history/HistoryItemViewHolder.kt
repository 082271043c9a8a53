/*
 * Binds one history row: the Element is unwrapped as a BaseElement holding a SoundDataView, set on
 * the binding, and the binding is flushed at once.
 */
package history

import android.view.View
import app.ads.BaseElement
import app.ads.Element
import app.databinding2.HistoryItemBinding
import androidx.fragment.app.Fragment
import dataview.SoundDataView
import recycler.BaseViewHolder
import text.syncTextSizes

class HistoryItemViewHolder(
    private val fragment: Fragment,
    private val binding: HistoryItemBinding,
) : BaseViewHolder<Element>(binding.root) {

    /**
     * The share, delete and graph views, whose ids are the ones HistoryItemClickAction switches
     * on.
     */
    override fun getClickableViews(): Array<View> = with(binding) { arrayOf(menuShare, menuDelete, menuGraph) }

    override fun bind(data: Element) {
        val soundData = (data as BaseElement).data as SoundDataView
        binding.data = soundData
        syncTextSizes(fragment, binding.titleView, binding.dateView, binding.durationView, binding.levelView)
        binding.executePendingBindings()
    }
}
