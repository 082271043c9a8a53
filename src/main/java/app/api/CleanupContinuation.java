/*
 * Resumes a suspended CacheStore.cleanUp call: it keeps the resumed value and calls cleanUp again,
 * passing itself.
 */
package app.api;

import app.cache.CacheStore;

public final class CleanupContinuation extends z8.c_2 {
    public final CacheStore owner;
    public int state;
    public Object result;

    public CleanupContinuation(CacheStore owner, z8.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is forced on; the lower bits of state stay as they were.
        this.state |= Integer.MIN_VALUE;
        return this.owner.cleanUp(null, this);
    }
}
