package app.wear;

import util2.BaseContinuation;

public final class SuspendNamedLookupContinuation extends BaseContinuation {

    public WearConnectivityImpl service;
    public String name;
    public Object result;
    public int label;
    public final WearConnectivityImpl owner;

    public SuspendNamedLookupContinuation(WearConnectivityImpl wearConnectivityImpl2,
                                   BaseContinuation continuation) {

        super(continuation);

        this.owner = wearConnectivityImpl2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit marks this call as a resumption. The null arguments are passed because
        // sendMessage reads its state from this object.
        this.label |= 0x80000000;
        return this.owner.sendMessage(null, null, null, this);
    }
}
