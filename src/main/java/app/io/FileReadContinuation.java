/*
 * Resumes a suspended Flow.readData call, with slots for the stage and an open FileInputStream
 * kept across the suspension.
 */
package app.io;

import java.io.FileInputStream;

public final class FileReadContinuation extends z8.c_2 {
    public final Flow owner;
    public int state;
    public Object input;
    public Flow stage;
    public FileInputStream file;

    public FileReadContinuation(Flow owner, z8.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // Only the sign bit is forced on; the lower bits are kept.
        this.state |= Integer.MIN_VALUE;
        return this.owner.readData(this);
    }
}
