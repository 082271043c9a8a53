package app.auth

import android.app.Application
import app.lifecycle.AppLifecycleTracker
import app.config.AppConfig
import app.api.RemoteClient
import app.network.auth.ApiClient
import datastore.AppDataStore
import datastore.DataStoreProvider
import java.io.File
import server.ReplacementServer

/**
 * One replacement server for the tests of this JVM: the auth client is built once, with the base
 * URL that the settings give at its first use.
 */
object TestServer {
    val server by lazy { ReplacementServer(File("stubs/server")) }

    /** Sets the tracker and points the app's server settings at the server. */
    fun pointAt(app: Application) {
        AppLifecycleTracker.instance = AppLifecycleTracker(app)
        // Another test's stores would not see the preferences written below.
        AppDataStore.instances.clear()
        AppConfig.instance = AppConfig(DataStoreProvider.getDataStore(app, null))
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit()
            .putString(ApiClient.BASE_URL_KEY.name, server.url() + ReplacementServer.API)
            .putString(AppConfig.CLOUD_URL_KEY.name, server.url() + ReplacementServer.API)
            .putString(AppConfig.FILE_URL_KEY.name, server.url() + ReplacementServer.API)
            .putString(AppConfig.MEDIA_URL_KEY.name, server.url() + ReplacementServer.MEDIA).commit()
        // The clients are built once for the JVM: here, with the server's addresses.
        ApiClient.instance.value
        RemoteClient.instance.value
        signOut()
    }

    /**
     * The account manager is one object for the JVM: a test starts and ends signed out, so that no
     * other test's app starts a sync.
     */
    fun signOut() = AccountManager.instanceHolder.value.setCurrentAccount(null)
}
