/*
 * Shows a fixed list of recommended apps as rows. Each holder looks up its three text views once.
 * Binding fills them from the app at that position and gives the row a click listener that passes
 * that app on.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.recommendation.AppInfo
import com.quanoria.android.apps.soundmeter.R

/** The recommended apps' rows: name, description and rating; a click passes the app to [onAppSelected]. */
class AppsAdapter(
    private val apps: List<AppInfo>,
    private val onAppSelected: (AppInfo) -> Any?,
) : RecyclerView.Adapter<AppsAdapter.AppViewHolder>() {

    class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * With !!, a layout missing any of these ids fails when the holder is built, not on bind.
         */
        val name = view.findViewById<TextView>(R.id.appName)!!
        val description = view.findViewById<TextView>(R.id.appDescription)!!
        val rating = view.findViewById<TextView>(R.id.appRating)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder =
        AppViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.recommendation_app_item, parent, false)
        )

    override fun getItemCount(): Int = apps.size

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val app = apps[position]
        holder.name.text = app.name
        holder.description.text = app.description
        // One decimal, so 4.0 shows as "4.0 ★". A null rating sets an empty text, so a reused row
        // keeps no old rating.
        holder.rating.text = app.rating?.let { String.format("%.1f ★", it) } ?: ""
        holder.itemView.setOnClickListener { onAppSelected(app) }
    }
}
