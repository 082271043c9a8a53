/*
 * Runs a unit of background work and delivers its result on the main thread. A shared
 * ThreadPoolExecutor supplies the threads and is also published as the volatile default executor.
 * Each task builds a WorkerCallable and wraps it in a BackgroundTaskFuture, whose completion hook
 * calls postResult unless the task's cancelled flag is set. postResult creates one
 * MainThreadHandler on first use, shared by all tasks, and queues a ResultMessage holding the task
 * and its result. run() only forwards to the wrapped BackgroundWork.
 */
package app.async;

import app.work.WorkerCallable;

import app.fragments.MainThreadHandler;

import android.os.Handler;
import android.os.Looper;

import app.services.bridge.BackgroundWork;

import app.concurrent.TaskThreadFactory;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BackgroundTask implements Runnable {

    /**
     * Sizing follows ThreadPoolExecutor rules. Up to 5 threads start first, then up to 10 tasks
     * wait in the bounded queue. Only when the queue is full are extra threads added, up to 128,
     * and idle extra threads end after 1 second. A submission beyond 128 running plus 10 queued is
     * rejected by the default policy.
     */
    public static final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
            5,
            128,
            1L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue(10),
            new TaskThreadFactory(1)
    );

    /**
     * Volatile so that an executor assigned on one thread is seen by submitters on other threads;
     * it starts as the shared pool above.
     */
    public static volatile ThreadPoolExecutor defaultExecutor = threadPoolExecutor;

    /**
     * Shared by every task and created on first use in postResult; both the null check and the
     * creation happen under the BackgroundTask.class lock.
     */
    public static MainThreadHandler mainHandler;

    public final BackgroundWork work;
    public volatile int status;
    public final AtomicBoolean taskInvoked;
    /**
     * Read by the future's done(): while it is true, no result is posted, not even null.
     */
    public final AtomicBoolean cancelled;
    public final WorkerCallable callable;
    public final BackgroundTaskFuture future;
    public final CountDownLatch latch;

    /**
     * The callable is built before the future because the future wraps it and reports back through
     * this task in done(). A new task starts with status 1, both flags false and a latch count of
     * one.
     */
    public BackgroundTask(BackgroundWork work) {
        this.work = work;
        this.status = 1;
        this.taskInvoked = new AtomicBoolean();
        this.cancelled = new AtomicBoolean();
        this.callable = new WorkerCallable(1, this);
        this.future = new BackgroundTaskFuture(this, callable);
        this.latch = new CountDownLatch(1);
    }

    @Override
    public final void run() {
        work.execute();
    }

    // Delivers the result to the main thread through a lazily created handler.
    public final void postResult(Object result) {
        Handler handler;
        // The class lock makes sure that futures completing at the same time on different pool
        // threads create at most one handler; the message is sent only after the lock is released.
        synchronized (BackgroundTask.class) {
            if (mainHandler == null) {
                mainHandler = new MainThreadHandler(
                        Looper.getMainLooper(), 3, false);
            }
            handler = mainHandler;
        }
        // Message code 1 carries a ResultMessage of this task and the result; because the handler
        // is bound to the main looper, the message is handled on the main thread.
        handler.obtainMessage(1,
                new ResultMessage(this, result)).sendToTarget();
    }

}
