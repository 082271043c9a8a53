/*
 * Resumes a suspended Stepper.step call: it keeps the resumed value as input and calls step again.
 */
package app.io;

import app.steps.Stepper;

public final class RetryContinuation extends z8.c_2 {
    public final Stepper owner;
    public int state;
    public Object input;

    public RetryContinuation(Stepper owner, x8.f_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // Only the sign bit is forced on; the lower bits are kept.
        this.state |= Integer.MIN_VALUE;
        return this.owner.step(null, this);
    }
}
