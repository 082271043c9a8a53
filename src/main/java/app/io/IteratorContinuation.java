/*
 * Resumes a suspended CommonHelpersUnused.Companion.runAllSuspend call, keeping an iterator and
 * its current value across the suspension.
 */
package app.io;

import java.io.Serializable;
import java.util.Iterator;

import app.support.CommonHelpersUnused;

public final class IteratorContinuation extends z8.c_2 {
    public int state;
    public Object input;
    public Iterator iterator;
    public Serializable value;

    public IteratorContinuation(x8.f_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        this.state |= Integer.MIN_VALUE;
        // It has no owner, so it re-enters the companion helper, passing nulls for both leading
        // arguments.
        return CommonHelpersUnused.Companion.runAllSuspend(null, null, this);
    }
}
