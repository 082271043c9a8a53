package navigation

import app.core.Confirm

/** The reset dialog's two answers: [Confirm] runs onConfirm, the other button onSecond. */
class ResetCallbacks(
    private val onConfirm: () -> Unit,
    private val onSecond: () -> Unit
) : (Any?, Any?) -> Unit {
    override fun invoke(action: Any?, result: Any?) {
        if (action == Confirm) onConfirm() else onSecond()
    }
}
