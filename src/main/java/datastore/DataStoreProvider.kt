package datastore

import android.content.Context
import logging.Logger

object DataStoreProvider {

    /**
     * Returns the cached store for [name], creating and caching it on first use.
     * A null name uses the app's default shared preferences file.
     */
    @JvmStatic
    fun getDataStore(context: Context, name: String?): AppDataStore {
        // Lookup and add run under one lock, so two callers asking for the same name never create
        // two stores for it.
        synchronized(AppDataStore.lock) {
            // A null name matches only the store made for the default file.
            val existing = AppDataStore.instances.firstOrNull { it.name == name }
            if (existing != null) {
                return existing
            }
            Logger.instance.debugArgs("halo_datastore_lib", arrayOf("Creating new data store with name=$name"))
            val store = if (name != null) {
                AppDataStore(context.getSharedPreferences(name, Context.MODE_PRIVATE), name)
            } else {
                // The default file name is the package name plus "_preferences", e.g. "a.b" gives
                // "a.b_preferences".
                AppDataStore(
                    context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE),
                    null
                )
            }
            AppDataStore.instances.add(store)
            return store
        }
    }
}
