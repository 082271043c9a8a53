/*
 * Holds the state of a suspended WearConnectivityImpl.debugInfo call. On resumption it stores the
 * incoming result, sets the top bit of label to mark a resumption, and re-enters debugInfo with
 * itself, returning whatever debugInfo returns.
 */
package app.wear;

import core.Pair2;

import util2.BaseContinuation;

public final class SuspendArrayContinuation extends BaseContinuation {

    public WearConnectivityImpl service;
    public Pair2[] entries;
    public String name;
    public Pair2[] pending;
    public int entryIndex;
    public Object result;
    public int label;
    public final WearConnectivityImpl owner;

    public SuspendArrayContinuation(WearConnectivityImpl wearConnectivityImpl2, BaseContinuation continuation) {
        super(continuation);
        this.owner = wearConnectivityImpl2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return this.owner.debugInfo(this);
    }
}
