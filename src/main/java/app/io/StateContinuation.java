/*
 * Resumes a suspended Flow.readState call, with slots for two values kept across the suspension.
 */
package app.io;

public final class StateContinuation extends z8.c_2 {
    public final Flow owner;
    public int state;
    public Object input;
    public Object first;
    public Object second;

    public StateContinuation(Flow owner, z8.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        input = obj;
        state |= Integer.MIN_VALUE;
        // Only the sign bit is forced on; the lower bits are kept.
        return owner.readState(this);
    }
}
