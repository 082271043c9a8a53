package recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of [items], each shown by the holder [onCreateViewHolder] makes for its view type; a click
 * on a row's clickable view goes to [callbacks] with the view and the row's item.
 */
abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {
    var items: MutableList<T> = mutableListOf()

    var callbacks: (View, T) -> Any? = { _, _ -> }

    abstract fun onCreateViewHolder(viewType: Int, inflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<T>

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> =
        onCreateViewHolder(viewType, LayoutInflater.from(parent.context), parent).apply {
            // The clicked view carries its row's position as tag.
            buttonClickListener = View.OnClickListener { view -> callbacks(view, items[view.tag as Int]) }
        }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) = holder.bindItem(position, items[position])

    override fun getItemCount(): Int = items.size
}
