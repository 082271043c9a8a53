/*
 * Registration form with a single register button, whose model is a RegisterViewModelImpl. Once
 * the view exists, the model's event flow is observed through a RegisterEventHandler. The fragment
 * also listens for the terms dialog's result under the same key the entry screen uses. Unlike the
 * other auth fragments, it creates no AccountSignIn.
 */
package com.quanoria.android.apps.auth.lib.android.ui.register

import register.RegisterClickHandler
import accountregister.RegisterEventHandler
import register.RegisterViewModel
import accountregister.RegisterViewModelImpl
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ads.preload.SwitchLambda as ActionAdapter
import app.navigation.BaseViewModel
import app.navigation.BaseViewModelFragment
import app.navigation.Navigation
import authbase.NavigationBase
import app.databinding.InputBindingBase
import app.ui.dialog.CallbackAdapter
import authresult.IntentConfigurer
import fragmentresult.FragmentResults
import kotlinx.coroutines.launch

/**
 * A simple [BaseViewModelFragment] subclass.
 */
public class RegisterFragment : BaseViewModelFragment<RegisterViewModel>() {
    /**
     * Holds the inflated layout only while the view exists; binding and viewModel throw if they
     * are read while this is null.
     */
    var viewBinding: InputBindingBase? = null

    val binding: InputBindingBase
        get() = requireNotNull(viewBinding)

    override val viewModel: RegisterViewModel
        get() = requireNotNull(binding.model)

    override val navigationKey: NavigationBase
        get() = Navigation("AuthRegisterView")

    override public fun onViewCreated(savedInstanceState: Bundle?): Unit {
        binding.registerBtn.setOnClickListener(this)

        // Reads the same object that viewModel returns; it runs after onCreateView, so the binding
        // is already set.
        val model = requireNotNull(binding.model)
        observe(model.eventFlow, RegisterEventHandler(this, null))
        val termsAction = ActionAdapter(12, this)
        val termsCallback = CallbackAdapter(6, termsAction)
        // EntryFragment listens on the same "AuthTermsDialog" key, but here the result is wrapped
        // around an ActionAdapter instead of an EntryResultHandler.
        FragmentResults.listen(this, "AuthTermsDialog", IntentConfigurer(termsCallback, 0))
    }

    override public fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        viewBinding = InputBindingBase.inflate(inflater, container, false).apply {
            model = ViewModelProvider(this@RegisterFragment)[RegisterViewModelImpl::class]
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override public fun handleMenuItem(itemId: Int): Unit {
        // Runs RegisterClickHandler with the item id in the view's lifecycle scope, so it stops
        // when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(block = RegisterClickHandler(itemId, this, null))
    }

    override public fun clearBinding(): Unit {
        viewBinding = null
    }
}
