/*
 * Robolectric tests of the stores that DataStoreProvider hands out over SharedPreferences files.
 * One test shows that asking twice for the same name gives the same store, and that its writes
 * reach the file. The other shows that the default store, requested with a null name, uses the
 * package's "_preferences" file. It reads values written there directly, and removing a key from
 * the store removes it from the file. Instances are cleared before each test so no store is
 * carried over.
 */
package datastore

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataStoreProviderTest {
    /**
     * The application is taken when the test instance is built, so each test uses its own app.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    // The stores are made once per app, and each test has its own app.
    @Before
    fun freshStores() = AppDataStore.instances.clear()

    @Test
    fun storedValueIsReadBackThroughTheSameNamedStore() {
        val store = DataStoreProvider.getDataStore(context, "wear_install_helper_datastore")
        store.mutate { it[longPreferencesKey("lastTime")] = 42L }

        assertSame(store, DataStoreProvider.getDataStore(context, "wear_install_helper_datastore"))
        assertEquals(42L, store.current()[longPreferencesKey("lastTime")])
        // The value is in the file itself, where a second store over it finds it.
        val file = context.getSharedPreferences("wear_install_helper_datastore", Context.MODE_PRIVATE)
        // A second AppDataStore over the same file reads 42, so the value is in the file and not
        // only in the first store's memory.
        assertEquals(42L, AppDataStore(file, "copy").preferences[longPreferencesKey("lastTime")])
    }

    @Test
    fun defaultStoreSharesTheSettingsFileAndRemovesClearedKeys() {
        // This is the file the default store is expected to share.
        val settings = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        settings.edit().putBoolean("stop_on_close", false).commit()
        val store = DataStoreProvider.getDataStore(context, null)
        assertEquals(false, store.preferences[booleanPreferencesKey("stop_on_close")])

        store.mutate { it.remove(booleanPreferencesKey("stop_on_close")) }
        assertNull(store.current()[booleanPreferencesKey("stop_on_close")])
        // The key is gone from the file entirely, not stored as false.
        assertEquals(false, settings.contains("stop_on_close"))
    }
}
