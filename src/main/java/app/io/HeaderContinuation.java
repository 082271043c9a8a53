/*
 * Resumes a suspended Flow.readHeader call: it keeps the resumed value as input and calls
 * readHeader again.
 */
package app.io;

public final class HeaderContinuation extends z8.c_2 {
    public final Flow owner;
    public int state;
    public Object input;
    public Flow stage;

    public HeaderContinuation(Flow owner, z8.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // Only the sign bit is forced on; the lower bits are kept.
        this.state |= Integer.MIN_VALUE;
        return this.owner.readHeader(this);
    }
}
