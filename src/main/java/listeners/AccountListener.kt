package listeners

import app.impact.SoundCommands

/** The signed-in account as the clients need it. */
data class TokenInfo(val id: String, val email: String?, val authToken: String)

/** Told the account when one signs in. */
fun interface AccountCallback {
    fun onEvent(info: TokenInfo)
}

/** A group of callbacks in AccountManager's listeners (SoundCommands.getListeners()). */
class AccountListener(vararg callbacks: AccountCallback) {
    @JvmField
    val callbacks: MutableSet<AccountCallback> = SoundCommands.newSet<AccountCallback>().apply { addAll(callbacks) }
}
