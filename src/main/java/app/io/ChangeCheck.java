/*
 * A two-argument suspend block that tests whether a Result is the exact instance captured as
 * original.
 */
package app.io;

import kotlin.ResultKt;

public final class ChangeCheck extends z8.i_2 implements G8.p_2 {
    public final Result original;
    public Object item;

    public ChangeCheck(Result result, x8.f_2 continuation) {
        super(2, continuation);
        this.original = result;
    }

    /**
     * Each call returns a new instance that carries the same original, with obj stored as the item
     * to test.
     */
    @Override
    public final x8.f_2 create(Object obj, x8.f_2 continuation) {
        ChangeCheck check = new ChangeCheck(this.original, continuation);
        check.item = obj;
        return check;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // It has no suspension point, so the Boolean result is returned straight away.
        return ((ChangeCheck) create((Result) obj, (x8.f_2) obj2)).invokeSuspend(t8.z_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        y8.a_2 coroutineSingletons = y8.a_2.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here before item is read.
        ResultKt.throwOnFailure(obj);
        Result result = (Result) this.item;
        // True only when the item is the very same instance and the original is neither a value nor pending.
        return !(this.original instanceof IndexedValue) && !(this.original instanceof Pending) && result == this.original;
    }
}
