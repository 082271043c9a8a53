/*
 * Routes onward as soon as the fragment is created, depending on whether AccountManager holds a
 * current account. With an account it navigates to
 * R.id.fragmentResultListener_resource_accountFragment_pop and passes the Account under the key
 * "account"; without one it goes to R.id.signInFragment_resource_on_signIn_success with an empty
 * Bundle.
 */
package com.quanoria.android.apps.auth.lib.android.ui.navigate;

import app.font.AccountHelpers;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;

import app.auth.AccountManager;
import app.auth.model.Account;

import android.os.Bundle;

import com.quanoria.android.apps.auth.lib.android.R;

import kotlin.Lazy;
import kotlin.Pair;

public final
class AuthNavigateFragment extends Fragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, before any result is delivered.
        super.onCreate(savedInstanceState);
        Lazy<AccountManager> lazyInstance = AccountManager.lazyInstance;
        // getValue creates the shared manager on first access, and a null currentAccount is the
        // only case that takes the empty-bundle branch.
        Account currentAccount = lazyInstance.getValue().currentAccount;
        if (currentAccount != null)
            AccountHelpers.navigateSafely(
                    this,
                    R.id.fragmentResultListener_resource_accountFragment_pop,
                    BundleKt.bundleOf(new Pair<>(
                            "account",
                            currentAccount
                    ))
            );
        else
            AccountHelpers.navigateSafely(
                    this,
                    R.id.signInFragment_resource_on_signIn_success,
                    new Bundle()
            );
    }
}
