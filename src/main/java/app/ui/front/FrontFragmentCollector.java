/*
 * A two-argument suspend lambda that takes a SoundDataView and redraws the front fragment's meter
 * from it. invoke builds a fresh copy through create, stores the view in value and runs
 * invokeSuspend at once. The body never suspends, so it finishes in one pass and returns Unit.
 */
package app.ui.front;

import com.quanoria.android.apps.soundmeter.ui.front.FrontFragment;

import kotlin.ResultKt;
import util2.SuspendLambda;
import functions.SuspendFunction2;
import lang.Unit;
import dataview.SoundDataView;
import coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class FrontFragmentCollector extends SuspendLambda implements SuspendFunction2 {
    /**
     * Set by create from the first argument; invokeSuspend casts it to SoundDataView, so any other
     * type fails there.
     */
    public Object value;
    public final FrontFragment fragment;

    public FrontFragmentCollector(final FrontFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        final FrontFragmentCollector frontFragmentCollector = new FrontFragmentCollector(this.fragment, continuation);
        // Each call gets its own collector, so a value stored for one emission is never shared
        // with another.
        frontFragmentCollector.value = o;
        return frontFragmentCollector;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        ((FrontFragmentCollector) create((SoundDataView) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown here, before the meter is updated.
        ResultKt.throwOnFailure(o);
        FrontFragment.updateMeter(this.fragment, (SoundDataView) this.value);
        return Unit.INSTANCE;
    }
}
