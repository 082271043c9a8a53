/*
 * Tests WearConnectivityImpl where Play services lack the Wearable API. Sending returns
 * WearOsAppMissing with an intent for the Wear OS app's store page, debugInfo reports no watch
 * names, reading data items fails, and the constructor's background query raises no uncaught
 * exception. A second test checks that handleWearData parses a data item and posts it to the
 * listener on the main looper. It also checks that delivery depends on whether a listener is set
 * when the item is handled. Each test installs a fresh AppLifecycleTracker and clears it
 * afterwards.
 */
package app.wear

import android.net.Uri
import android.os.Looper
import app.lifecycle.AppLifecycleTracker
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.DataItemAsset
import com.google.android.gms.wearable.PutDataMapRequest
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WearConnectivityImplTest {
    @Before
    fun setUp() {
        AppLifecycleTracker.instance = AppLifecycleTracker(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        AppLifecycleTracker.instance = null
    }

    @Test
    fun withoutAWatchNothingIsSentAndTheWearOsStorePageIsOffered() = runBlocking {
        // Play services here has no Wearable API: every call fails with status 17, as on a phone
        // without the Wear OS app.
        val uncaught = mutableListOf<Throwable>()
        // Saved so it can be restored once the checks are done.
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Collects any exception escaping a failed background call, so the test can require that
        // none did.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught += e }
        val wear = WearConnectivityImpl("sound_meter_wear_app")

        // The timeouts make a call that never completes fail the test instead of hanging it.
        val status = withTimeout(20_000) { wear.sendWearMessage("/status", "Idle") }

        assertTrue(status is WearOsAppMissing)
        // The store intent's data string names the Wear OS companion app.
        assertEquals(
            "market://details?id=com.google.android.wearable.app",
            (status as WearOsAppMissing).intent.dataString
        )
        assertNull(withTimeout(20_000) { wear.debugInfo() }["WatchesNames"])
        // Reading the stored data items fails the same way (its DataHolder needs pom.xml's argLine).
        assertTrue(withTimeout(20_000) { runCatching { wear.dataClient.dataItems.await() } }.isFailure)
        // The warm-up capability query of the constructor fails too, without crashing the app.
        Thread.sleep(500)
        // Sleeping first gives the constructor's query time to fail, and idling then runs whatever
        // it posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        // Restored before asserting, so a failure here does not leave the collecting handler
        // installed.
        Thread.currentThread().uncaughtExceptionHandler = handler
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    @Test
    fun dataItemFromTheWatchReachesTheListenerOnTheMainThread() {
        val wear = WearConnectivityImpl("sound_meter_wear_app")
        val request = PutDataMapRequest.create("/wear/request")
        request.dataMap.putString("command", "status")
        // A fake item whose path is "/wear/request" and whose bytes hold a data map with command
        // "status".
        val item = FakeDataItem(Uri.parse("wear://node1/wear/request"), request.asPutDataRequest().data)
        val events = mutableListOf<WearDataEvent>()

        // No listener yet, so this first item is not delivered.
        wear.handleWearData(item)
        wear.listener = listeners.WearDataListener { events += it }
        wear.handleWearData(item)
        // Delivery is posted to the main looper, so nothing arrives until it is idled.
        assertEquals(0, events.size)
        shadowOf(Looper.getMainLooper()).idle()

        // Only the item handled while a listener was set is delivered.
        assertEquals(1, events.size)
        // The "/wear/request" path counts as a wear path.
        assertTrue(events[0].isWearPath)
        assertEquals("status", events[0].data.getString("command"))
    }

    /**
     * A minimal DataItem: it holds the URI and bytes, reports valid data and no assets, and freeze
     * returns the same object.
     */
    private class FakeDataItem(private val uri: Uri, private var bytes: ByteArray?) : DataItem {
        override fun getUri() = uri
        override fun getData() = bytes
        override fun setData(data: ByteArray?): DataItem = apply { bytes = data }
        override fun getAssets(): Map<String, DataItemAsset> = emptyMap()
        override fun freeze(): DataItem = this
        override fun isDataValid() = true
    }
}
