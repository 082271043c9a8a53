/*
 * Feeds the history list with two kinds of rows, measurement rows and inline ad rows.
 * getItemViewType maps each element's class to a view type, and onCreateViewHolder builds the
 * matching holder.
 */
package history

import ads.manager.AdManager
import ads.request.BannerMode
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.ads.AdElement
import app.ads.BaseElement
import app.ads.DebugViewHolder
import app.ads.Element
import app.databinding2.HistoryItemBinding
import androidx.fragment.app.Fragment
import com.quanoria.android.apps.soundmeter.R
import recycler.BaseAdapter
import recycler.BaseViewHolder

class HistoryRecycleViewAdapter(
    private val fragment: Fragment,
) : BaseAdapter<Element>() {

    // -245 marks the inline ad row
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is BaseElement -> 0
            is AdElement -> -245
            else -> throw NoWhenBranchMatchedException()
        }

    /**
     * Only -245 selects the ad holder; every other view type, including 0, gets a
     * HistoryItemViewHolder built from HistoryItemBinding.
     */
    override fun onCreateViewHolder(
        viewType: Int,
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): BaseViewHolder<Element> =
        if (viewType == -245) {
            val view = inflater.inflate(R.layout.debug_element, parent, false)
            DebugViewHolder(view).also {
                val layout: RelativeLayout = requireNotNull(view.findViewById(R.id.debug_info))
                // requireNotNull throws IllegalArgumentException if debug_info is missing or
                // AdManager.viewer is unset; the container then gets the banner in INLINE mode.
                requireNotNull(AdManager.viewer).adRegistry.attachToContainer(layout, BannerMode.INLINE)
            }
        } else {
            val binding = HistoryItemBinding.inflate(inflater, parent, false)
            HistoryItemViewHolder(fragment, binding)
        }
}
