/*
 * Resumes a suspended Flow.writeData call, with slots for a target file and two output streams
 * kept across the suspension.
 */
package app.io;

import java.io.File;
import java.io.FileOutputStream;

public final class FileWriteContinuation extends z8.c_2 {
    public final Flow owner;
    public int state;
    public Object input;
    public Flow stage;
    public File file;
    public FileOutputStream output;
    public FileOutputStream backup;

    public FileWriteContinuation(Flow owner, z8.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        input = obj;
        state |= Integer.MIN_VALUE;
        // Null stands where a fresh call would pass its first argument.
        return owner.writeData(null, this);
    }
}
