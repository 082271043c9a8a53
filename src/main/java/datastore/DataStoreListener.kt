package datastore

/** Listens to an [AppDataStore] through its `listeners`. */
interface DataStoreListener {

    /** [key] names the setting of [store] that was written or removed. */
    fun onDataChanged(store: AppDataStore, key: String)
}
