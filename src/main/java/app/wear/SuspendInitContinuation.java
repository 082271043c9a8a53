/*
 * Resumes a suspended openAppStore call on its owner: it stores the incoming result, sets the top
 * label bit, and re-enters openAppStore with a null first argument and itself as continuation.
 */
package app.wear;

import core.Result;

import util2.BaseContinuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class SuspendInitContinuation extends BaseContinuation {

    public Object result;
    public int label;
    public final WearConnectivityImpl owner;

    public SuspendInitContinuation(WearConnectivityImpl impl, BaseContinuation baseContinuation) {
        super(baseContinuation);
        this.owner = impl;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        Object storeResult = this.owner.openAppStore(null, this);
        // The suspension marker is returned as is; any finished value is wrapped in a Result.
        if (storeResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return storeResult;
        }
        return new Result(storeResult);
    }
}
