package app.auth.details

import U8.ObservableValues
import androidx.lifecycle.SavedStateHandle

/**
 * The saved state must hold an "account" entry, or construction throws IllegalArgumentException.
 */
class AccountViewModel(savedStateHandle: SavedStateHandle) : ButtonPanelState() {
    override val account =
        savedStateHandle.get<Account>("account")
            ?.let { ObservableValues.of(it)} ?: throw IllegalArgumentException("Required value was null.")

}
