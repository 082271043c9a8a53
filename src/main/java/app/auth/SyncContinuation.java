/*
 * Holds the state of one TokenStore.sync call. On resume it re-runs sync with null as the first
 * argument.
 */
package app.auth;

public final class SyncContinuation extends z8.c_2 {

    public TokenStore source;
    public Object result;
    public int label;
    public final TokenStore delegate;

    public SyncContinuation(TokenStore delegate, z8.c_2 completion) {
        super(completion);
        this.delegate = delegate;
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // A suspended result is handed back unchanged; any other value is wrapped in a new t8.l_2.
        Object sync = this.delegate.sync(null, this);
        if (sync == y8.a_2.COROUTINE_SUSPENDED) {
            return sync;
        }
        return new t8.l_2(sync);
    }
}
