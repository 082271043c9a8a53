/*
 * Resumes a suspended CacheStore.cache call: it keeps the resumed value and calls cache again,
 * passing itself.
 */
package app.api;

import app.cache.CacheStore;

public final class CacheContinuation extends z8.c_2 {
    public final CacheStore owner;
    public int state;
    public Object result;

    public CacheContinuation(CacheStore owner, z8.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is forced on; the lower bits of state stay as they were.
        this.state |= Integer.MIN_VALUE;
        return this.owner.cache(null, this);
    }
}
