/*
 * Binds nothing: the holder exposes no clickable views and leaves its view unchanged.
 */
package app.ads

import android.view.View
import recycler.BaseViewHolder

internal class DebugViewHolder(view: View) : BaseViewHolder<Element>(view) {
    override fun getClickableViews(): Array<View> = emptyArray()
    override fun bind(data: Element) {
    }
}
