/*
 * Email log-in form with forgot-password and two social sign-in buttons, all using the fragment as
 * click listener, backed by a LoginPresenter as its FormViewModel. Menu items run through
 * LoginClickHandler in the view's coroutine scope. The forgot-password dialog's result comes back
 * through a listener set up in onViewCreated. The binding exists only from onCreateView until
 * clearBinding.
 */
package com.quanoria.android.apps.auth.lib.android.ui.login

import app.login.flow.FormViewModel
import app.login.flow.LoginClickHandler
import app.login.flow.LoginPresenter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.navigation.BaseViewModelFragment
import app.navigation.Navigation
import authbase.NavigationBase
import app.databinding.FormBindingBase as LoginBindingBase
import app.ui.dialog.CallbackAdapter
import authresult.IntentConfigurer
import fragmentresult.FragmentResults
import app.fragments.AccountSignIn
import kotlinx.coroutines.launch

/**
 * A simple [BaseViewModelFragment] subclass.
 */
public class LoginFragment : BaseViewModelFragment<FormViewModel>() {
    /**
     * Created in onCreate rather than with the view, so one instance lasts for the whole fragment,
     * across view recreation.
     */
    var accountSignIn: AccountSignIn? = null

    var viewBinding: LoginBindingBase? = null

    val binding: LoginBindingBase
        get() = requireNotNull(viewBinding)

    override val viewModel: FormViewModel
        get() = requireNotNull(binding.model)

    override val navigationKey: NavigationBase
        get() = Navigation("AuthLoginView")

    override public fun onCreate(savedInstanceState: Bundle?): Unit {
        super.onCreate(savedInstanceState)
        accountSignIn = AccountSignIn(this)
    }

    override public fun onViewCreated(savedInstanceState: Bundle?): Unit {
        binding.emailLogInBtn.setOnClickListener(this)
        binding.forgotPasswordBtn.setOnClickListener(this)
        binding.facebookBtn.setOnClickListener(this)
        binding.googleBtn.setOnClickListener(this)

        // The fragment is first wrapped as the inner callback, then wrapped again in a second
        // adapter, and IntentConfigurer turns the result into the dialog's result listener.
        val forgotPasswordCallback = CallbackAdapter(7, this)
        val forgotPasswordResult = CallbackAdapter(10, forgotPasswordCallback)
        FragmentResults.listen(this, "AuthForgotPasswordDialog", IntentConfigurer(forgotPasswordResult, 0))
    }

    override public fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        viewBinding = LoginBindingBase.inflate(inflater, container, false).apply {
            // Scoped to the fragment, so the same LoginPresenter outlives a rebuild of the view.
            model = ViewModelProvider(this@LoginFragment)[LoginPresenter::class]
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override public fun handleMenuItem(itemId: Int): Unit {
        // The handler is cancelled with the view's lifecycle scope if the view is destroyed
        // mid-click.
        viewLifecycleOwner.lifecycleScope.launch(block = LoginClickHandler(itemId, this, null))
    }

    override public fun clearBinding(): Unit {
        viewBinding = null
    }
}
