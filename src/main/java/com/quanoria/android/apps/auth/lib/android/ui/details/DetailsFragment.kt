/*
 * Shows the details of an account. It inflates a button panel whose model is an AccountViewModel
 * scoped to the fragment, and it uses the fragment as click listener for the log-out and
 * delete-account buttons. It also listens for the delete-account dialog's result and adds a
 * details card, built by a configured factory, into a child container. viewModel reads through the
 * binding, so it only works from onCreateView until clearBinding.
 */
package com.quanoria.android.apps.auth.lib.android.ui.details

import app.auth.details.AccountViewModel
import app.auth.details.ButtonPanelState
import app.auth.details.handleClick
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.navigation.BaseViewModelFragment
import app.navigation.Navigation
import authbase.NavigationBase
import app.databinding.ButtonPanelBindingBase
import app.ui.dialog.CallbackAdapter
import authconfig.AuthComponents
import authnav.AuthNavigator
import authresult.IntentConfigurer
import com.quanoria.android.apps.auth.lib.android.R
import fragmentresult.FragmentResults
import app.fragments.AccountSignIn
import kotlinx.coroutines.launch

/**
 * A simple [BaseViewModelFragment] subclass.
 */
public class DetailsFragment : BaseViewModelFragment<ButtonPanelState>() {
    /**
     * Set in onCreateView and nulled in clearBinding; reading viewModel while this is null throws
     * IllegalArgumentException.
     */
    var viewBinding: ButtonPanelBindingBase? = null

    override val viewModel: ButtonPanelState
        get() = requireNotNull(requireNotNull(viewBinding).model)

    override val navigationKey: NavigationBase
        get() = Navigation("AuthDetailsView")

    var accountSignIn: AccountSignIn? = null

    override public fun onCreate(savedInstanceState: Bundle?): Unit {
        super.onCreate(savedInstanceState)
        accountSignIn = AccountSignIn(this)
    }

    override public fun onViewCreated(savedInstanceState: Bundle?): Unit {
        requireNotNull(viewBinding).logOutBtn.setOnClickListener(this)
        requireNotNull(viewBinding).deleteAccountBtn.setOnClickListener(this)
        val deleteCallback = CallbackAdapter(5, this)
        val deleteResult = IntentConfigurer(deleteCallback, 1)
        // The listener is registered before the early return below, so the delete dialog's result
        // is also heard when the card was restored.
        FragmentResults.listen(this, "AuthDeleteAccountDialog", IntentConfigurer(deleteResult, 0))
        val factory = requireNotNull(AuthComponents.detailsFactory)
        // A card restored with the view's state is there already.
        if (childFragmentManager.findFragmentById(R.id.accountDetailsContainer) != null) return
        // The card's arguments take the account value the view model holds at this moment; this
        // code does not rebuild the card if that value changes later.
        val (fragmentClass, args) = factory.create(AuthNavigator.detailsArgs(viewModel.account.value))
        childFragmentManager.commit {
            setReorderingAllowed(true)
            add(R.id.accountDetailsContainer, fragmentClass.java, args)
        }
    }

    override public fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = ButtonPanelBindingBase.inflate(inflater, container, false).apply {
            // A ViewModelProvider tied to the fragment returns the same AccountViewModel across
            // view recreation and configuration changes.
            model = ViewModelProvider(this@DetailsFragment)[AccountViewModel::class]
            lifecycleOwner = viewLifecycleOwner
        }
        viewBinding = binding
        return binding.root
    }

    override public fun handleMenuItem(itemId: Int): Unit {
        // The click work runs in the view's lifecycle scope, so it is cancelled once the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch { handleClick(itemId) }
    }

    override public fun clearBinding(): Unit {
        viewBinding = null
    }
}
