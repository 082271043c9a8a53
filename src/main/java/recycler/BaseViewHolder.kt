package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row showing one [T]; its clickable views report to [buttonClickListener]. */
abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    var buttonClickListener: View.OnClickListener? = null

    /** The views whose clicks go to [buttonClickListener]; each carries the row's position as tag. */
    abstract fun getClickableViews(): Array<View>

    abstract fun bind(data: T)

    /** Binds [item], shown at [position]. */
    fun bindItem(position: Int, item: T) {
        getClickableViews().forEach {
            it.tag = position
            it.setOnClickListener(buttonClickListener)
        }
        bind(item)
    }
}
