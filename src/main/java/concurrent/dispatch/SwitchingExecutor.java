/*
 * Executor whose kind, fixed at construction, decides how target is cast and where each runnable
 * goes. Kind 0 posts to the Handler in a FragmentStore's entries, kind 1 to an
 * AnalyticsEventSink's scheduler, and kind 2 hands it, wrapped in a PrioritizedRunnable with
 * argument 0, to an ExecutorService.
 */
package concurrent.dispatch;

import app.fragments.FragmentStore;
import app.fragments.MainThreadHandler;

import measurement.AnalyticsEventSink;

import app.halo.sound.PrioritizedRunnable;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class SwitchingExecutor implements Executor {

    public final int kind;
    public final Object target;

    public SwitchingExecutor(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (kind) {

            case 2: {
                ((ExecutorService) target).execute(new PrioritizedRunnable(runnable, 0));
                return;
            }

            case 1: {
                ((AnalyticsEventSink) target).getScheduler().post(runnable);
                return;
            }

            // This default label comes before case 0, but label order does not change matching, so
            // it only runs for kinds other than 0, 1 and 2.
            default: {
                ((MainThreadHandler) target).post(runnable);
                return;
            }

            case 0: {
                ((Handler) ((FragmentStore) target).entries).post(runnable);
                return;
            }

        }

    }

}
