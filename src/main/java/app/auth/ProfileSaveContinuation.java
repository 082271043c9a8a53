/*
 * Holds the state of one DelegatingCallback.fetchWithKey call. On resume it re-enters fetchWithKey
 * with null for both leading arguments and itself as the last.
 */
package app.auth;

import app.ads.bridge.DelegatingCallback;

public final class ProfileSaveContinuation extends z8.c_2 {

    public String key;
    public Object result;
    public int label;
    public final DelegatingCallback delegate;

    public ProfileSaveContinuation(DelegatingCallback delegate, z8.c_2 completion) {
        super(completion);
        this.delegate = delegate;
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // COROUTINE_SUSPENDED passes through unchanged; any other result is wrapped in a new
        // t8.l_2.
        Object profile = this.delegate.fetchWithKey(null, null, this);
        if (profile == y8.a_2.COROUTINE_SUSPENDED) {
            return profile;
        }
        return new t8.l_2(profile);
    }
}
