/*
 * Hand-written view bindings for the paywall's layouts. Each class takes an already inflated root,
 * looks up its child views once in the constructor and exposes them as fields, and its companion
 * inflate builds that root from the layout. requireViewById throws IllegalArgumentException when
 * an id is missing from the layout, so a layout that drops a view fails as soon as the binding is
 * built rather than on first use. Nothing here sets texts or listeners; the caller fills the
 * views.
 */
package billingbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quanoria.android.apps.soundmeter.R

/**
 * The paywall's views (billing_layout): the error panel ([headerLayout]: [billingMessage], retry
 * [cardButton]), the monthly plan ([optionsLayout]: total [titleText], period [subtitleText]), the
 * annual plan ([detailsLayout]: total [headerText], period [noteText], price a month [labelText],
 * saving [cardText]), buy or manage ([actionButton]) and refresh ([bottomButton]).
 */
class BillingLayoutBinding(private val rootLayout: View) : ViewBinding {
    val headerLayout: View = ViewCompat.requireViewById(rootLayout, R.id.headerLayout)
    val billingMessage: TextView = ViewCompat.requireViewById(rootLayout, R.id.billingMessage)
    val cardButton: Button = ViewCompat.requireViewById(rootLayout, R.id.cardButton)
    val optionsLayout: View = ViewCompat.requireViewById(rootLayout, R.id.optionsLayout)
    val titleText: TextView = ViewCompat.requireViewById(rootLayout, R.id.titleText)
    val subtitleText: TextView = ViewCompat.requireViewById(rootLayout, R.id.subtitleText)
    val detailsLayout: View = ViewCompat.requireViewById(rootLayout, R.id.detailsLayout)
    val headerText: TextView = ViewCompat.requireViewById(rootLayout, R.id.headerText)
    val noteText: TextView = ViewCompat.requireViewById(rootLayout, R.id.noteText)
    val labelText: TextView = ViewCompat.requireViewById(rootLayout, R.id.labelText)
    val cardText: TextView = ViewCompat.requireViewById(rootLayout, R.id.cardText)
    val actionButton: Button = ViewCompat.requireViewById(rootLayout, R.id.actionButton)
    val bottomButton: Button = ViewCompat.requireViewById(rootLayout, R.id.bottomButton)

    /**
     * Returns the view passed to the constructor, which inflate supplies as the layout's root.
     */
    override fun getRoot(): View = rootLayout

    companion object {
        /**
         * Passing false leaves attaching to the caller, such as a fragment's onCreateView; parent
         * only supplies layout parameters and may be null.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            BillingLayoutBinding(inflater.inflate(R.layout.billing_layout, parent, false))
    }
}

/** The paywall's feature list (billing_feature_layout). */
class BillingFeatureLayoutBinding(val recyclerView: RecyclerView) : ViewBinding {
    /**
     * The RecyclerView is itself the root, so this binding has no other views to look up.
     */
    override fun getRoot(): View = recyclerView

    companion object {
        /**
         * The cast throws ClassCastException unless billing_feature_layout's top-level element is
         * a RecyclerView.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            BillingFeatureLayoutBinding(inflater.inflate(R.layout.billing_feature_layout, parent, false) as RecyclerView)
    }
}

/** The feature list's header row (billing_feature_header_item). */
class BillingFeatureHeaderItemBinding(private val rootLayout: View) : ViewBinding {
    /**
     * The field names differ from the ids: titleText reads featureHeaderTitle and valueText reads
     * featureHeaderText.
     */
    val titleText: TextView = ViewCompat.requireViewById(rootLayout, R.id.featureHeaderTitle)
    val valueText: TextView = ViewCompat.requireViewById(rootLayout, R.id.featureHeaderText)

    override fun getRoot(): View = rootLayout

    companion object {
        /**
         * Built like the others: it is inflated against parent and left for the caller, typically
         * a list adapter, to attach.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            BillingFeatureHeaderItemBinding(inflater.inflate(R.layout.billing_feature_header_item, parent, false))
    }
}

/** One feature row (billing_feature_data_item). */
class BillingFeatureDataItemBinding(private val rootLayout: View) : ViewBinding {
    /**
     * The ids follow the feature row's own naming: valueText reads featureDescription, not a value
     * view.
     */
    val iconImage: ImageView = ViewCompat.requireViewById(rootLayout, R.id.featureIcon)
    val titleText: TextView = ViewCompat.requireViewById(rootLayout, R.id.featureTitle)
    val valueText: TextView = ViewCompat.requireViewById(rootLayout, R.id.featureDescription)

    override fun getRoot(): View = rootLayout

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            BillingFeatureDataItemBinding(inflater.inflate(R.layout.billing_feature_data_item, parent, false))
    }
}
