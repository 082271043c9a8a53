package app.auth;

import app.fragments.AccountSignIn;
import app.auth.model.Account;

/**
 * Holds the suspended state of one delegate.signOut call, including the account in progress.
 */
public final class AccountRefreshContinuation extends z8.c_2 {

    public AccountSignIn source;
    public Account account;
    public Object result;
    public int label;
    public final AccountSignIn delegate;

    public AccountRefreshContinuation(AccountSignIn delegate, z8.c_2 completion) {
        super(completion);
        this.delegate = delegate;
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // The delegate's result is returned as is, with no wrapping.
        return this.delegate.signOut(this);
    }
}
