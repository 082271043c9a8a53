package app.config

import androidx.datastore.preferences.core.stringPreferencesKey
import datastore.AppDataStore

/**
 * The addresses of the cloud sync's servers: the app settings [CLOUD_URL_KEY] and [FILE_URL_KEY],
 * else [CLOUD_URL] and [FILE_URL], and of the uploaded files. The Application sets [instance].
 */
class AppConfig(private val settings: AppDataStore) {
    val cloudUrl: String get() = settings.current()[CLOUD_URL_KEY] ?: CLOUD_URL

    val fileUrl: String get() = settings.current()[FILE_URL_KEY] ?: FILE_URL

    /** Where the uploaded files are read: the setting [MEDIA_URL_KEY], else [MEDIA_URL]. */
    val mediaUrl: String get() = settings.current()[MEDIA_URL_KEY] ?: MEDIA_URL

    companion object {
        @JvmField
        var instance: AppConfig? = null

        const val CLOUD_URL = "https://alpha.backend.example/api/"
        const val FILE_URL = "https://beta.backend.example/api/"
        val CLOUD_URL_KEY = stringPreferencesKey("cloud_api_url")
        val FILE_URL_KEY = stringPreferencesKey("file_api_url")
        const val MEDIA_URL = "https://files.example/media/"
        val MEDIA_URL_KEY = stringPreferencesKey("media_url")
    }
}
