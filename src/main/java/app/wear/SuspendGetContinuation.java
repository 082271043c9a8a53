/*
 * Resumes a suspended getCapability2 call on its owner: it stores the incoming result, sets the
 * top label bit to mark a resumption, and re-enters the method with itself as continuation.
 */
package app.wear;

import core.Result;

import util2.BaseContinuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class SuspendGetContinuation extends BaseContinuation {

    public Object result;
    public int label;
    public final WearConnectivityImpl owner;

    public SuspendGetContinuation(WearConnectivityImpl impl, BaseContinuation baseContinuation) {
        super(baseContinuation);
        this.owner = impl;
    }

    @Override public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        Object capability = owner.getCapability2(this);
        // The suspension marker goes back unwrapped so the caller also suspends; a finished value
        // is wrapped in a Result.
        if(capability == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return capability;
        }
        return new Result(capability);
    }
}
