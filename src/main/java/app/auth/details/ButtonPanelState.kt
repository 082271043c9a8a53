package app.auth.details

import app.auth.model.Account
import app.navigation.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/** The account details' model: the account shown, and its actions run as busy work. */
abstract class ButtonPanelState : BaseViewModel() {
    abstract val account: StateFlow<Account>

    fun launch(block: suspend CoroutineScope.() -> Unit) = launchWithLoading(block)

    fun launchAction(block: suspend CoroutineScope.() -> Unit) = launchWithLoading(block)
}
