/*
 * Resumes a suspended getConnectedNodes2 call on its owner: it stores the incoming result, sets
 * the top label bit to mark a resumption, and re-enters the method with itself as continuation.
 */
package app.wear;

import core.Result;

import util2.BaseContinuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class SuspendAwaitContinuation extends BaseContinuation {

    public Object result;
    public int label;
    public final WearConnectivityImpl owner;

    public SuspendAwaitContinuation(WearConnectivityImpl impl, BaseContinuation baseContinuation) {
        super(baseContinuation);
        this.owner = impl;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        Object nodes = owner.getConnectedNodes2(this);
        // The suspension marker is passed back unchanged so the caller also suspends; any other
        // value is wrapped in a Result.
        if (nodes == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return nodes;
        }
        return new Result(nodes);
    }
}
