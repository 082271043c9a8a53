package app.config

import androidx.datastore.preferences.core.stringPreferencesKey
import datastore.AppDataStore

/**
 * The addresses of the cloud sync's servers: the app settings [CLOUD_URL_KEY] and [FILE_URL_KEY],
 * else [CLOUD_URL] and [FILE_URL]. The Application sets [instance].
 */
class AppConfig(private val settings: AppDataStore) {
    val cloudUrl: String get() = settings.current()[CLOUD_URL_KEY] ?: CLOUD_URL

    val fileUrl: String get() = settings.current()[FILE_URL_KEY] ?: FILE_URL

    companion object {
        @JvmField
        var instance: AppConfig? = null

        const val CLOUD_URL = "https://alpha.backend.example/api/"
        const val FILE_URL = "https://beta.backend.example/api/"
        val CLOUD_URL_KEY = stringPreferencesKey("cloud_api_url")
        val FILE_URL_KEY = stringPreferencesKey("file_api_url")
    }
}
