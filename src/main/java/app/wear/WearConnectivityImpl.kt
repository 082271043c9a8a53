/*
 * Wraps the Wearable Play services clients to find a paired watch, classify its connection state,
 * send it messages and pass incoming data items on to a listener. wearStatus is the central check:
 * it queries connected nodes, then nodes with the capability, and turns any failure into a status
 * through toErrorStatus. sendWearMessage uses that status to choose its target node. Incoming
 * items flow from onDataItems through handleWearData to the listener on the main thread. The
 * context and every client come from AppLifecycleTracker.instance, which must be non-null when an
 * instance is built.
 */
package app.wear

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.wear.remote.interactions.RemoteActivityHelper
import app.lifecycle.AppLifecycleTracker
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.DataItemBuffer
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Wearable
import debuginfo.DebugInfoProvider
import debuginfo.DebugInfoRegistry
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import listeners.WearDataListener
import logging.Logger

@SuppressLint("StaticFieldLeak")
class WearConnectivityImpl(private val capability: String) : DebugInfoProvider {

    companion object {
        lateinit var instance: WearConnectivityImpl

        /**
         * This is resolved on every access and throws if AppLifecycleTracker.instance is null.
         */
        private val context: Context
            get() = requireNotNull(AppLifecycleTracker.instance).localizedContext

        private val isWearAppInstalled: Boolean
            get() =
                runCatching {
                    // getPackageInfo throws when the package is absent, so a successful call means
                    // the package is installed.
                    context.packageManager
                        .getPackageInfo("com.google.android.wearable.app", PackageManager.GET_ACTIVITIES)
                }.isSuccess

        // A nearby node wins; otherwise the first node in sorted order.
        private fun pickNodeId(nodes: Set<Node>): String? {
            // Sorting by id makes the choice stable when several nodes qualify. For nodes "b"
            // (nearby) and "a" (not nearby), the result is "b"; with neither nearby, it is "a".
            val nodes = nodes.sortedWith(compareBy { it.id })
            return nodes.find { it.isNearby }?.id ?: nodes.firstOrNull()?.id
        }

        // Status code 17 without the Wear OS app on the phone leads to its store page.
        private fun Throwable.toErrorStatus(): WearStatus =
            if (this is ApiException && statusCode == 17 && !isWearAppInstalled) {
                WearOsAppMissing(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.google.android.wearable.app")
                    )
                )
            } else {
                WearError(this)
            }
    }

    var listener: WearDataListener? = null
    /**
     * These clients are created once from the context at construction, so later context changes do
     * not reach them.
     */
    private val mainExecutor = ContextCompat.getMainExecutor(context)
    private val nodeClient = Wearable.getNodeClient(context)
    private val messageClient = Wearable.getMessageClient(context)
    val dataClient = Wearable.getDataClient(context)
    private val capabilityClient = Wearable.getCapabilityClient(context)

    init {
        DebugInfoRegistry.register(this)
        requireNotNull(AppLifecycleTracker.instance).lifecycleOwner.lifecycleScope.launch {
            // The result, or its failure without Play services, is discarded. This query uses
            // filter 1, while capableNodes uses filter 0.
            runCatching { capabilityClient.getCapability(capability, 1).await() }
        }
    }

    /**
     * Each query failure becomes null in the map instead of aborting the whole dump.
     */
    override suspend fun debugInfo(): Map<String, Any?> =
        mapOf(
            "WearableStatus" to wearStatus(),
            "WatchesNames" to connectedNodes().map { nodeSet -> nodeSet.map { it.displayName + "(IsNearby=${it.isNearby},Id=${it.id})" } }
                .getOrNull(),
            "WatchesNamesWithApp" to capableNodes().map { nodeSet -> nodeSet.map { it.displayName + "(IsNearby=${it.isNearby},Id=${it.id})" } }
                .getOrNull(),
            "HasWearOSApp" to isWearAppInstalled
        )

    @JvmName("getConnectedNodes2")
    suspend fun connectedNodes() =
        runCatching {
            // Failures stay inside the Result, and callers decide how to report them.
            nodeClient.connectedNodes.await().toSet()
        }


    suspend fun wearStatus(): WearStatus {
        // A failed node query returns early with an error status before any capability lookup
        // runs.
        val nodesResult = connectedNodes()
        nodesResult.exceptionOrNull()?.let { return it.toErrorStatus() }
        val nodes = nodesResult.getOrThrow()
        val nodeId = pickNodeId(nodes) ?: return NoWatchConnected
        if (nodes.isEmpty()) return NoWatchConnected
        // When a watch is connected but no node has the capability, the result is WatchWithoutApp,
        // carrying the id picked from all connected nodes.
        val capableResult = capableNodes()
        capableResult.exceptionOrNull()?.let { return it.toErrorStatus() }
        return pickNodeId(capableResult.getOrThrow())?.let { WatchConnected(it) } ?: WatchWithoutApp(nodeId)
    }

    @JvmName("getCapability2")
    suspend fun capableNodes() =
        runCatching {
            capabilityClient.getCapability(capability, 0).await()
                .nodes
        }

    fun handleWearData(item: DataItem) {
        // The listener is read once, so clearing it afterwards does not affect an event that is
        // already queued.
        val listener = listener ?: return
        // The flag is true only for paths beginning with "/wear"; the data map is extracted here
        // on the calling thread.
        val message = WearDataEvent(
            item.uri.path.toString().startsWith("/wear"),
            DataMapItem.fromDataItem(item).dataMap
        )
        // The listener always runs on the main thread.
        mainExecutor.execute {
            listener.onWearData(message)
        }
    }

    /**
     * Every item goes through handleWearData before the buffer is released.
     */
    fun onDataItems(dataItems: DataItemBuffer) {
        dataItems.forEach(::handleWearData)
        dataItems.release()
    }

    @JvmName("openAppStore")
    suspend fun openStoreOnWatch(nodeId: String): Result<Unit> =
        runCatching {
            // Opens this app's Play Store page on the given watch
            val intent = Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("http://play.google.com/store/apps/details?id=" + requireNotNull(AppLifecycleTracker.instance).appId))
                .addCategory(Intent.CATEGORY_BROWSABLE)
            // A failed or rejected remote launch comes back as a failed Result and is never
            // thrown.
            RemoteActivityHelper(context).startRemoteActivity(intent, nodeId).await()
        }

    suspend fun sendMessage(nodeId: String, path: String, data: String?): WearStatus =
        runCatching {
            // A null data becomes a null payload, so a message with only a path is still sent.
            messageClient.sendMessage(
                nodeId,
                path,
                data?.toByteArray()
            ).await()
            // On success, the status reports the node the message went to.
            WatchConnected(nodeId)
        }.getOrElse { it.toErrorStatus() }


    suspend fun sendWearMessage(key: String, value: String?): WearStatus {
        val status = wearStatus()
        // Any status other than WatchConnected is returned unchanged, and nothing is sent or
        // logged.
        if (status !is WatchConnected) return status
        // The key is appended directly, so key "/x" gives path "/wear/x" while "x" gives "/wearx".
        val result = sendMessage(status.nodeId, "/wear$key", value)
        Logger.instance.debugArgs(
            "halo_wear_connectivity",
            arrayOf<Any?>("Send wear message: key=$key, value=$value with result $result")
        )
        return result
    }
}
