/*
 * Holds the state of one TokenStore.write call. On resume it records the incoming value, re-enters
 * write and returns its value unwrapped.
 */
package app.auth;

public final class SyncWriteContinuation extends z8.c_2 {

    public Object result;
    public int label;
    public final TokenStore delegate;


    public SyncWriteContinuation(TokenStore delegate, z8.c_2 completion) {
        super(completion);
        this.delegate = delegate;
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.delegate.write(this);
    }
}
