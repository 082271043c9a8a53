/*
 * Holds the state of one FragmentStore.runCoroutine call. On resume it records the incoming value
 * in result, then re-enters runCoroutine with itself as the only argument.
 */
package app.auth;

import app.fragments.FragmentStore;
import app.auth.model.Account;

public final class AccountSaveContinuation extends z8.c_2 {

    public FragmentStore source;
    public Account account;
    public Object result;
    public int label;
    public final FragmentStore delegate;

    public AccountSaveContinuation(FragmentStore delegate, z8.c_2 completion) {
        super(completion);
        this.delegate = delegate;
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // COROUTINE_SUSPENDED goes back as is, so the caller suspends too; any other outcome is
        // wrapped in a new t8.l_2.
        Object outcome = this.delegate.runCoroutine(this);
        if (outcome == y8.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new t8.l_2(outcome);
    }
}
