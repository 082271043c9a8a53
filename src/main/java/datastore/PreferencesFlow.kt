/*
 * Bridges the store's change callbacks into a StateFlow that starts from the current values and
 * receives a new snapshot for each changed key.
 */
package datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.stateIn

/** The stored values, updated on each change for as long as [scope] lives. */
fun AppDataStore.preferences(scope: CoroutineScope): StateFlow<Preferences> = callbackFlow {
    val listener = object : DataStoreListener {
        override fun onDataChanged(store: AppDataStore, key: String) {
            // trySend does not suspend, so the callback never blocks, and the StateFlow drops
            // snapshots equal to its value.
            trySend(store.current())
        }
    }
    listeners.add(listener)
    awaitClose { listeners.remove(listener) }
}.stateIn(scope, SharingStarted.Eagerly, current())
