/*
 * Holds the state of one SessionRepository.readCredential call. On resume it re-runs that static
 * method, passing the delegate repository and itself.
 */
package app.auth;

import session.SessionRepository;
import java.io.Serializable;

public final class CredentialReadContinuation extends z8.c_2 {

    public Object result;
    public int label;
    public final SessionRepository delegate;


    public CredentialReadContinuation(SessionRepository delegate, z8.c_2 completion) {
        super(completion);
        this.delegate = delegate;
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // COROUTINE_SUSPENDED is returned unchanged; any other Serializable result is wrapped in a
        // new t8.l_2 for the caller.
        Serializable readCredential = SessionRepository.readCredential(this.delegate, this);
        if (readCredential == y8.a_2.COROUTINE_SUSPENDED) {
            return readCredential;
        }
        return new t8.l_2(readCredential);
    }
}
