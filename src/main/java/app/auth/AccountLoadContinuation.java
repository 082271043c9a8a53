package app.auth;

import app.fragments.AccountSignIn;

/**
 * Holds the suspended state of one delegate.signIn call.
 */
public final class AccountLoadContinuation extends z8.c_2 {

    public AccountSignIn source;
    public Object result;
    public int label;
    public final AccountSignIn delegate;

    public AccountLoadContinuation(AccountSignIn delegate, z8.c_2 completion) {
        super(completion);
        this.delegate = delegate;
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // The null argument is replaced by the state saved in this object on resume.
        return this.delegate.signIn(null, this);
    }
}
