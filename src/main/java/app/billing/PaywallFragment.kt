package app.billing

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.navigation.BaseViewModelFragment
import app.navigation.Navigation
import app.navigation.NavigationKey
import app.premium.Subscription
import app.support.CommonHelpers
import billingbinding.BillingLayoutBinding
import com.quanoria.android.apps.base.ui.lib.android.activity.FullscreenActivity
import com.quanoria.android.apps.soundmeter.R
import premium.PurchaseState

/**
 * The paywall, opened with the feature or place that asked for it ("sourceName"): the features the
 * subscription unlocks, the monthly and the annual plan with their prices, buy (or manage, once
 * bought) the selected one, refresh, and the message when Play can't give the plans.
 */
class PaywallFragment : BaseViewModelFragment<PurchaseViewModel>() {
    override val viewModel: PurchaseViewModel by viewModels()

    override val navigationKey: NavigationKey
        get() = Navigation("PremiumView")

    var binding: BillingLayoutBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        BillingLayoutBinding.inflate(inflater, container).also { binding = it }.root

    override fun onViewCreated(savedInstanceState: Bundle?) {
        val binding = requireNotNull(binding)
        listOf(binding.optionsLayout, binding.detailsLayout, binding.actionButton, binding.bottomButton, binding.cardButton)
            .forEach { it.setOnClickListener(this) }
        viewModel.getSubscriptions().collectWhenStarted { texts ->
            binding.titleText.text = texts.regularTotal
            binding.subtitleText.text = texts.regularPeriod
            binding.headerText.text = texts.discountedTotal
            binding.noteText.text = texts.discountedPeriod
            binding.labelText.text = texts.perUnit
            binding.cardText.text = texts.save
        }
        viewModel.getLoading().collectWhenStarted { monthly ->
            binding.optionsLayout.isActivated = monthly
            binding.detailsLayout.isActivated = !monthly
        }
        viewModel.getUiState().collectWhenStarted { selected ->
            val plan = selected as Subscription?
            binding.actionButton.isEnabled = plan != null
            binding.actionButton.setText(if (plan?.state == PurchaseState.Purchased) R.string.billing_manage else R.string.billing_subscribe)
        }
        viewModel.getSummary().collectWhenStarted { failed -> binding.headerLayout.isVisible = failed }
        // The plans are fetched each time the screen starts, e.g. back from Play's purchase.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) = viewModel.onStart()
        })
    }

    override fun handleMenuItem(itemId: Int) {
        when (itemId) {
            R.id.optionsLayout -> viewModel.startLoading()
            R.id.detailsLayout -> viewModel.stopLoading()
            R.id.actionButton -> viewModel.openSubscriptionManagement()
            R.id.bottomButton -> viewModel.onRefreshRequested()
            R.id.cardButton -> viewModel.onRetry()
        }
    }

    override fun clearBinding() {
        binding = null
    }

    companion object {
        /** Opens the paywall over [activity] as its own screen, e.g. from the ads-blocked screen. */
        fun open(activity: FragmentActivity, sourceName: String) = activity.startActivity(
            Intent(activity, FullscreenActivity::class.java)
                .putExtras(CommonHelpers.fragmentArgs(PaywallFragment::class, bundleOf("sourceName" to sourceName)))
        )
    }
}
