package app.config

/** Told by [RemoteConfig] when the remote config's values change. */
interface RemoteConfigListener {
    fun onRemoteConfigUpdated(remoteConfig: Map<*, *>)
}
