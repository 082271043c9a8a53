/*
 * Holds the Account passed in saved state as a MutableStateFlow, which it supplies as the account
 * that ButtonPanelState declares.
 */
package app.auth.details

import app.auth.model.Account
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.lifecycle.SavedStateHandle

class AccountViewModel(savedStateHandle: SavedStateHandle) : ButtonPanelState() {
    /**
     * Construction fails with IllegalArgumentException when the "account" key is absent or null.
     */
    override val account =
        savedStateHandle.get<Account>("account")
            ?.let { MutableStateFlow(it) } ?: throw IllegalArgumentException("Required value was null.")

}
