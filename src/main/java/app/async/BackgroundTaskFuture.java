/*
 * Completion hook for a BackgroundTask: the FutureTask runs the task's WorkerCallable, and when it
 * finishes, done() turns the outcome into a main-thread result through the owner's postResult.
 */
package app.async;

import app.work.WorkerCallable;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class BackgroundTaskFuture extends FutureTask {

    public final BackgroundTask owner;

    public BackgroundTaskFuture(BackgroundTask owner, WorkerCallable callable) {
        super(callable);
        this.owner = owner;
    }

    @Override
    public final void done() {
        BackgroundTask task = owner;
        try {
            // get() does not block here because done() runs only after the future has completed; a
            // normal result is posted unless the owner's cancelled flag is set.
            Object result = get();
            if(!task.cancelled.get()) task.postResult(result);
        } catch (InterruptedException ex) {
            Log.w("AsyncTask", ex);
        } catch (ExecutionException ex) {
            // A failure inside the callable is rethrown with its own cause, not the
            // ExecutionException wrapper, on whichever thread completed the future.
            throw new RuntimeException(
                    "An error occurred while executing doInBackground()",
                    ex.getCause());
        } catch (CancellationException ex) {
            // A cancelled future still posts null unless the owner's cancelled flag is already
            // set.
            if(!task.cancelled.get()) task.postResult(null);
        } catch (Throwable ex) {
            throw new RuntimeException(
                    "An error occurred while executing doInBackground()", ex);
        }
    }

}
