/*
 * Binds one intensity-scale row: it sets the data item on the binding, picks the text color from
 * the selected flag, applies it to the title and description, and then flushes pending bindings.
 */
package app.ui.front

import android.graphics.Color
import android.view.View
import app.databinding2.IntensityScaleItemBinding
import app.support.resolveColor
import com.quanoria.android.apps.soundmeter.R
import dataview.IntensityScaleDataView
import recycler.BaseViewHolder

internal class ItemViewHolder(
    private val binding: IntensityScaleItemBinding
) : BaseViewHolder<IntensityScaleDataView>(binding.root) {
    /**
     * The holder exposes no clickable views to the base class.
     */
    private val views = emptyArray<View>()
    override fun getClickableViews() = views
    override fun bind(data: IntensityScaleDataView) {
        data.let {
            binding.item = it
            val selected = it.selected
            binding.row.let { item ->
                (if (selected) {
                    // Selected rows use white text; other rows use the themed unselected color, or
                    // black when the attribute is not set.
                    item.context.getColor(R.color.white)
                } else {
                    item.context.resolveColor(
                        R.attr.intensityScaleItemUnselectedContentColor,
                        Color.BLACK
                    )
                }).let { color ->
                    binding.titleView.setTextColor(color)
                    binding.descriptionView.setTextColor(color)
                    // The binding is returned so that executePendingBindings runs only after both
                    // text colors have been set.
                    binding
                }.executePendingBindings()
            }
        }
    }
}
