/*
 * Shows the premium model's rows as a vertical list, in which header rows have a title and a text,
 * and feature rows have an icon, a title and a description. onCreateView inflates the layout,
 * returns only its RecyclerView as the fragment's view, and hands the rows to a private adapter.
 * The adapter picks one of two item layouts by each row's class and binds that row's texts into
 * it.
 */
package app.billing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import billingbinding.BillingFeatureDataItemBinding
import billingbinding.BillingFeatureHeaderItemBinding
import billingbinding.BillingFeatureLayoutBinding
import paywall.PremiumViewModel
import rows.FeatureRow
import rows.HeaderRow

/** The paywall's upper part: its header and the features that the subscription unlocks. */
class PaywallFeaturesFragment : Fragment() {
    /**
     * viewModels() scopes this model to the fragment's own store, not to the activity's.
     */
    private val viewModel: PremiumViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        BillingFeatureLayoutBinding.inflate(inflater, container).recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            // The rows are read once, when the view is created.
            adapter = RowAdapter(viewModel.rows)
        }

    private class RowAdapter(private val rows: List<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size

        /**
         * Gives 0 for a HeaderRow and 1 for any other row; onCreateViewHolder tests the same
         * numbers, so the two must change together.
         */
        override fun getItemViewType(position: Int) = if (rows[position] is HeaderRow) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val root = if (viewType == 0) BillingFeatureHeaderItemBinding.inflate(inflater, parent).root
            else BillingFeatureDataItemBinding.inflate(inflater, parent).root
            // The holder keeps no binding, so onBindViewHolder wraps the item view again on each
            // bind.
            return object : RecyclerView.ViewHolder(root) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A row's class decides its layout through getItemViewType and its binding here; a
            // FeatureRow's texts and icon all come from its feature.
            when (val row = rows[position]) {
                is HeaderRow -> BillingFeatureHeaderItemBinding(holder.itemView).apply {
                    titleText.text = row.title
                    valueText.text = row.text
                }
                is FeatureRow -> BillingFeatureDataItemBinding(holder.itemView).apply {
                    iconImage.setImageResource(row.feature.icon.iconId)
                    titleText.text = row.feature.title
                    valueText.text = row.feature.description
                }
            }
        }
    }
}
