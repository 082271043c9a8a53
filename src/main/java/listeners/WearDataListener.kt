package listeners

import app.wear.WearDataEvent

/** Gets the data items WearConnectivityImpl reads from the watch, on the main thread. */
fun interface WearDataListener {
    fun onWearData(event: WearDataEvent)
}
