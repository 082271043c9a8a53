/*
 * Resumes a suspended Flow.initialize call, with slots for an iterator, a Source, the stage and
 * several values kept across the suspension.
 */
package app.io;

import java.io.Serializable;
import java.util.Iterator;

public final class SourceContinuation extends z8.c_2 {
    public final Flow owner;
    public int state;
    public Object input;
    public Object first;
    public Object value;
    public Serializable second;
    public Flow stage;
    public Iterator iterator;
    public Source source;

    public SourceContinuation(Flow owner, z8.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        this.state |= Integer.MIN_VALUE;
        // Only the sign bit is forced on before the call re-enters initialize with this object.
        return this.owner.initialize(this);
    }
}
