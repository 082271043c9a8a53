/*
 * Holds the state of one SessionRepository.loadSession call and re-enters it on resume, with null
 * as the first argument.
 */
package app.auth;

import session.SessionRepository;

public final class SessionLoadContinuation extends z8.c_2 {

    public SessionRepository source;
    public Object result;
    public int label;
    public final SessionRepository delegate;


    public SessionLoadContinuation(SessionRepository delegate, z8.c_2 completion) {
        super(completion);
        this.delegate = delegate;
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // COROUTINE_SUSPENDED is returned as is, so the suspension reaches the caller; any other
        // session result is wrapped in a new t8.l_2.
        Object loadSession = this.delegate.loadSession(null, this);
        if (loadSession == y8.a_2.COROUTINE_SUSPENDED) {
            return loadSession;
        }
        return new t8.l_2(loadSession);
    }
}
