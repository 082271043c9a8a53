/*
 * Resumes a suspended MultiWrapper.get call: it keeps the resumed value and calls get again,
 * passing itself.
 */
package app.api;

import app.wrapper.MultiWrapper;

public final class SaveContinuation extends z8.c_2 {
    public final MultiWrapper owner;
    public int state;
    public Object result;

    public SaveContinuation(MultiWrapper owner, z8.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Nulls and zeros fill every argument a fresh call would supply.
        return this.owner.get(null, null, 0, 0, null, null, this);
    }
}
