/*
 * Resumes a suspended MultiWrapper.createList call: it keeps the resumed value and calls
 * createList again, passing itself.
 */
package app.api;

import app.wrapper.MultiWrapper;

public final class UploadContinuation extends z8.c_2 {
    public final MultiWrapper owner;
    public int state;
    public Object result;

    public UploadContinuation(MultiWrapper owner, z8.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Null stands where a fresh call would pass its first argument.
        return this.owner.createList(null, this);
    }
}
