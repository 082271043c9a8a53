/*
 * Entry screen with email registration, log-in and two social sign-in buttons, all using the
 * fragment as click listener. It listens for results keyed by the register view, the login view
 * and the terms dialog, and hands each result to an EntryResultHandler built with a different
 * index. It also hides the soft keyboard. showAccount moves on to the details screen with a given
 * account. The binding exists only from onCreateView until clearBinding, and viewModel reads
 * through it.
 */
package com.quanoria.android.apps.auth.lib.android.ui.entry

import accountentry.EntryClickHandler
import accountentry.EntryResultHandler
import accountentry.EntryViewModel
import accountentry.EntryViewModelImpl
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.navigation.BaseViewModel
import app.navigation.BaseViewModelFragment
import app.navigation.Navigation
import authbase.NavigationBase
import app.databinding.ItemDetailBindingBase as EntryBindingBase
import app.ui.dialog.CallbackAdapter
import app.auth.model.Account
import authnav.AuthNavigator
import authresult.IntentConfigurer
import com.quanoria.android.apps.auth.lib.android.R
import fragmentresult.FragmentResults
import app.fragments.AccountSignIn
import kotlinx.coroutines.launch

/**
 * A simple [BaseViewModelFragment] subclass.
 */
public class EntryFragment : BaseViewModelFragment<EntryViewModel>() {
    var viewBinding: EntryBindingBase? = null

    /**
     * Non-null view of viewBinding; it throws before onCreateView or after clearBinding, and
     * viewModel depends on it.
     */
    val binding: EntryBindingBase
        get() = requireNotNull(viewBinding)

    override val viewModel: EntryViewModel
        get() = requireNotNull(binding.model)

    override val navigationKey: NavigationBase
        get() = Navigation("AuthEntryView")

    var accountSignIn: AccountSignIn? = null

    override public fun onCreate(savedInstanceState: Bundle?): Unit {
        super.onCreate(savedInstanceState)
        accountSignIn = AccountSignIn(this)
    }

    override public fun onViewCreated(savedInstanceState: Bundle?): Unit {
        binding.emailRegisterBtn.setOnClickListener(this)
        binding.facebookBtn.setOnClickListener(this)
        binding.googleBtn.setOnClickListener(this)
        binding.logInBtn.setOnClickListener(this)

        (binding.authTitle.textColors.defaultColor).also { color ->
            binding.authFirstDivider.setBackgroundColor(color)
            binding.authSecondDivider.setBackgroundColor(color)
        }

        val registerResult = EntryResultHandler(this, 0)
        // "AuthRegisterView" and "AuthLoginView" are the same strings that RegisterFragment and
        // LoginFragment return as their navigationKey.
        FragmentResults.listen(this, "AuthRegisterView", CallbackAdapter(9, registerResult))
        val loginResult = EntryResultHandler(this, 1)
        FragmentResults.listen(this, "AuthLoginView", CallbackAdapter(8, loginResult))
        val termsResult = EntryResultHandler(this, 2)
        val termsCallback = CallbackAdapter(6, termsResult)
        FragmentResults.listen(this, "AuthTermsDialog", IntentConfigurer(termsCallback, 0))

        // Hide the soft keyboard if a view still holds the focus
        activity?.also { host ->
            host.currentFocus?.also { view ->
                requireNotNull(host.getSystemService(InputMethodManager::class.java))
                    .hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    override public fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        viewBinding = EntryBindingBase.inflate(inflater, container, false).apply {
            model = ViewModelProvider(this@EntryFragment)[EntryViewModelImpl::class]
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override public fun handleMenuItem(itemId: Int): Unit {
        // EntryClickHandler is the coroutine block, built with the item id and this fragment; it
        // runs in the view's lifecycle scope and is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch(block = EntryClickHandler(itemId, this, null))
    }

    override public fun clearBinding(): Unit {
        viewBinding = null
    }

    public fun showAccount(account: Account) {
        // The account goes into the navigation arguments under the key "account", so it must be a
        // type that bundleOf accepts, or bundleOf throws.
        AuthNavigator.navigate(this, R.id.action_entryFragment_to_detailsFragment, bundleOf("account" to account))
    }
}
