package app.billing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import billing.BillingManager
import com.quanoria.android.apps.soundmeter.R
import kotlinx.coroutines.launch
import premium.BillingException

/**
 * The paywall, opened with the feature or place that asked for it ("sourceName"): the features the
 * subscription unlocks and Play's answer about the plans. Only the message part is here yet: the
 * plans, buy and manage buttons come with PurchaseViewModel.
 */
class PaywallFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.billing_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val message = view.findViewById<TextView>(R.id.billingMessage)!!
        viewLifecycleOwner.lifecycleScope.launch {
            val result = requireNotNull(BillingManager.instance).fetchSubscriptions()
            // Code 3 is Play's "billing unavailable"; other failures get the subscription error.
            val error = result.exceptionOrNull() ?: return@launch
            message.setText(if (error is BillingException && error.code == 3) 2132018588 else 2132017634)
        }
    }
}
