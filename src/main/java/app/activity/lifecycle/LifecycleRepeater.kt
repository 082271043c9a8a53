package app.activity.lifecycle

import app.launch.LaunchOwner
import app.lifecycle.AppLifecycleTracker
import androidx.lifecycle.V_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block that passes a LaunchAction and the host's lifecycle owner to V_2.j.
 */
class LifecycleRepeater(
   private val host: AppLifecycleTracker,
   private val flagRef: Ref.BooleanRef,
   private val owner: LaunchOwner
) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      // A new action is built on every invocation but shares flagRef, so a skip flag set between
      // runs reaches the next run.
      val action = LaunchAction(flagRef, owner)
      // Runs the action through the lifecycle helper of the host and waits for it to finish
      suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
         @Suppress("UNCHECKED_CAST")
         V_2.j(
            host.lifecycleOwner,
            action as Function2<CoroutineScope, Continuation<Unit>, Any?>,
            continuation
         )
      }
   }
}
