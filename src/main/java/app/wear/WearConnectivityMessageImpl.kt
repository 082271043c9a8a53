/*
 * Holds one key and value pair together with the node that sent it.
 */
package app.wear

data class WearConnectivityMessageImpl(
    val key: String,
    val value: String?,
    val senderNodeId: String
)
