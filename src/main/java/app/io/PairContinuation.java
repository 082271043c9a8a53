/*
 * Resumes a suspended Flow.updateData call, with slots for two values kept across the suspension.
 */
package app.io;

public final class PairContinuation extends z8.c_2 {
    public final Flow owner;
    public int state;
    public Object input;
    public Flow stage;
    public Object first;
    public Object second;

    public PairContinuation(Flow owner, z8.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        input = obj;
        state |= Integer.MIN_VALUE;
        // Nulls stand where a fresh call would pass its two arguments.
        return owner.updateData(null, null, this);
    }
}
