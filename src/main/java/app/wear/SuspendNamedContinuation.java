/*
 * Resumes a suspended wearStatus call on its owner: it stores the incoming result, sets the top
 * label bit to mark a resumption, then re-enters wearStatus with itself and returns its result.
 */
package app.wear;

import util2.BaseContinuation;

public final class SuspendNamedContinuation extends BaseContinuation {
    public WearConnectivityImpl service;

    public String name;
    public Object result;
    public int label;
    public final WearConnectivityImpl owner;

    public SuspendNamedContinuation(WearConnectivityImpl service, BaseContinuation continuation) {
        super(continuation);
        this.owner = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.wearStatus(this);
    }
}
