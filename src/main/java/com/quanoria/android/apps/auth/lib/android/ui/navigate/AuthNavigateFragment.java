package com.quanoria.android.apps.auth.lib.android.ui.navigate;

import app.font.FontCompatHelpers;

import G0.z_2;

import app.auth.AccountManager;
import app.auth.model.Account;

import android.os.Bundle;

import com.quanoria.android.apps.auth.lib.android.R;

import g7.u0_2;

import t8.j_2;
import t8.n_2;

public final
class AuthNavigateFragment extends z_2 {

    @Override
    public final void H(Bundle bundle) {
        // super.H runs first, before any result is delivered.
        super.H(bundle);
        n_2 lazyInstance = AccountManager.lazyInstance;
        Account currentAccount = ((AccountManager) u0_2.n()).currentAccount;
        // With a current account, the result goes to the account pop listener carrying the account
        // under the key "account". Otherwise the sign-in success listener is used and no account
        // is passed.
        if (currentAccount != null)
            FontCompatHelpers.deliverResult(
                    this,
                    R.id.fragmentResultListener_resource_accountFragment_pop,
                    com.facebook.appevents.j_2.c(new j_2(
                            "account",
                            currentAccount
                    ))
            );
        else
            FontCompatHelpers.deliverResult(
                    this,
                    R.id.signInFragment_resource_on_signIn_success,
                    com.facebook.appevents.j_2.b()
            );
    }
}
