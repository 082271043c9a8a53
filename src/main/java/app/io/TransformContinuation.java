/*
 * Resumes a suspended Flow.transform call, keeping the stage and target across the suspension.
 */
package app.io;

public final class TransformContinuation extends z8.c_2 {
    public final Flow owner;
    public int state;
    public Object input;
    public Object result;
    public Flow stage;
    public R8.q_2 target;

    public TransformContinuation(Flow owner, z8.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // transform is static, so the owner is passed in explicitly, followed by null and this
        // object.
        return Flow.transform(this.owner, null, this);
    }
}
