/*
 * Lists the levels of an IntensityScale, one row per level, and marks the row whose index equals
 * selectedPosition. Each created holder gets the adapter itself as its click listener.
 */
package app.ui.front

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding2.IntensityScaleItemBinding
import dataview.IntensityScaleDataView
import app.sound.scale.IntensityScale

internal class ItemAdapter : RecyclerView.Adapter<ItemViewHolder>(), View.OnClickListener {

    /**
     * Compared with each bound position; for example, a value of 2 marks only the third row as
     * selected.
     */
    var selectedPosition = 0
    var scale: IntensityScale? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(
        IntensityScaleItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ).apply {
        this@ItemAdapter.let {
            // The adapter is set as the listener of every holder it creates.
            buttonClickListener = it
        }
    }

    override fun onClick(v: View?) {
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // When scale is null nothing is bound; getItemCount then reports 0, so no rows are
        // requested.
        scale?.let {
            with(it.levels[position]) {
                holder.bindItem(position,
                    IntensityScaleDataView(
                        label,
                        description,
                        selectedPosition == position
                    )
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return scale?.let {
            // This return leaves getItemCount directly; a scale with 5 levels yields 5, while a
            // null scale falls through to 0.
            return it.levels.size
        } ?: 0
    }
}
