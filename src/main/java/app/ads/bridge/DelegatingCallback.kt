package app.ads.bridge

import app.auth.model.Account as Entry
import app.auth.model.AuthToken as EntryResponse
import app.auth.model.LoginCredentials as EntryRequest
import app.auth.model.LoginType as EntryType
import app.font.AccountHelpers
import app.services.bridge.CallbackAdapter
import java.util.concurrent.CountDownLatch

/**
 * The e-mail account provider (kind 28): log-in, log-out and delete on the auth server's client.
 * The other callbacks that R8 merged into this class are in DelegatingCallbackUnused.kt, kept out
 * of the build.
 */
class DelegatingCallback {
    @JvmField
    var target: Any? = null

    @JvmField
    val clazz: Int

    /**
     * Kind 28 starts with the auth client CallbackAdapter(25). Every other kind gets a one-count latch for the task
     * listeners.
     */
    constructor(kind: Int) {
        this.clazz = kind
        this.target = when (kind) {

            28 -> CallbackAdapter(25)
            else -> CountDownLatch(1)
        }
    }

    suspend fun fetchEntry(entry: Entry): Result<Any?> {
        val key = AccountHelpers.buildBearerHeader(entry)
        return (target as CallbackAdapter).logout(key)
    }

    suspend fun createEntry(name: String, content: String): Result<Entry> {
        val result = (target as CallbackAdapter).login(EntryRequest(name, content))
        return result.map { response ->
            Entry(name, name, (response as EntryResponse).authToken, EntryType.Custom)
        }
    }

    suspend fun deleteEntry(entry: Entry): Result<Unit> {
        val key = AccountHelpers.buildBearerHeader(entry)
        return (target as CallbackAdapter).deleteUser(key)
    }
}
