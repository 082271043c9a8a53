package app.auth;

import app.fragments.FragmentStore;

/**
 * Holds the suspended state of one delegate.processRequest call.
 */
public final class AccountLoadContinuation extends z8.c_2 {

    public FragmentStore source;
    public Object result;
    public int label;
    public final FragmentStore delegate;

    public AccountLoadContinuation(FragmentStore delegate, z8.c_2 completion) {
        super(completion);
        this.delegate = delegate;
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // The null argument is replaced by the state saved in this object on resume.
        return this.delegate.processRequest(null, this);
    }
}
