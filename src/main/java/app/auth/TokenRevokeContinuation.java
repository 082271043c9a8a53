package app.auth;

import app.network.auth.AuthRepository;

/**
 * Holds the suspended state of one delegate.resetPassword call.
 */
public final class TokenRevokeContinuation extends z8.c_2 {

    public Object result;
    public int label;
    public final AuthRepository delegate;


    public TokenRevokeContinuation(AuthRepository delegate, z8.c_2 completion) {
        super(completion);
        this.delegate = delegate;
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        Object token = this.delegate.resetPassword(null, this);
        // Only a non-suspended result is wrapped; the suspension marker must stay unwrapped.
        if (token == y8.a_2.COROUTINE_SUSPENDED) {
            return token;
        }
        return new t8.l_2(token);
    }
}
