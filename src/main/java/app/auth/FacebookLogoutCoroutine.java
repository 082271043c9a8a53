/*
 * Coroutine body that returns facebookSession.c() at once, with no suspension point and no state
 * besides the session. invoke calls create, which puts the session into a new instance tied to the
 * given continuation, then runs that instance's invokeSuspend.
 */
package app.auth;

import kotlin.ResultKt;

public final class FacebookLogoutCoroutine extends z8.i_2 implements G8.p_2 {

    public final com.facebook.C_2 facebookSession;


    public FacebookLogoutCoroutine(com.facebook.C_2 facebookSession, x8.f_2 continuation) {
        super(2, continuation);
        this.facebookSession = facebookSession;
    }


    @Override
    public final x8.f_2 create(Object obj, x8.f_2 continuation) {
        return new FacebookLogoutCoroutine(facebookSession, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to R8.z_2 only to pass it to create, which does not use it.
        FacebookLogoutCoroutine facebookLogoutCoroutine = (FacebookLogoutCoroutine) create((R8.z_2) obj, (x8.f_2) obj2);
        return facebookLogoutCoroutine.invokeSuspend(t8.z_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        y8.a_2 coroutineSingletons = y8.a_2.COROUTINE_SUSPENDED;
        // throwOnFailure turns a failed incoming result into an exception before c() runs.
        ResultKt.throwOnFailure(obj);
        return this.facebookSession.c();
    }
}
