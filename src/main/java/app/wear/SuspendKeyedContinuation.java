/*
 * Resumes a suspended sendWearMessage call: it stores the incoming result, sets the top label bit
 * to mark a resumption, and re-enters sendWearMessage with two null arguments and itself,
 * returning its result unwrapped.
 */
package app.wear;

import util2.BaseContinuation;

public final class SuspendKeyedContinuation extends BaseContinuation {
    public String key;
    public Object value;
    public String name;
    public Object result;
    public int label;
    public final WearConnectivityImpl owner;

    public SuspendKeyedContinuation(WearConnectivityImpl wearConnectivityImpl2, BaseContinuation continuation) {
        super(continuation);
        this.owner = wearConnectivityImpl2;
    }

    @Override
    public final Object invokeSuspend(Object result) {

        this.result = result;
        this.label |= 0x80000000;
        return  this.owner.sendWearMessage(null, null, this);

    }
}
