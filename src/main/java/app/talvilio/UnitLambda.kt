/*
 * A Unit-returning lambda whose invoke does nothing for any ordinal.
 */
package app.talvilio

import kotlin.jvm.internal.Lambda

class UnitLambda(
    arity: Int,
    val ordinal: Int
) : Lambda<Unit>(arity), () -> Unit {
    override fun invoke() {
        when(ordinal) {
            else -> return
        }
    }
}
