/*
 * Loads the list of recommended apps from a web API and keeps a copy in a data store, so the API
 * is fetched again only after seven days. On construction, cachedApps is filled from the stored
 * JSON, and entries that fail toAppInfo are dropped. loadRecommendations decides whether to fetch,
 * maps the response, and then updates cachedApps, the stored JSON and the load time. Construction
 * requires AppLifecycleTracker.instance to be set.
 */
package app.recommendation

import app.lifecycle.AppLifecycleTracker
import logging.Logger
import app.mapping.toAppInfo
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import datastore.DataStoreProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.net.URL
import java.util.ArrayList
import java.util.Locale
import kotlin.time.Duration.Companion.days

internal class RecommendationRepository {
  private val context = requireNotNull(AppLifecycleTracker.instance).localizedContext
  val store = DataStoreProvider.getDataStore(context, "recommendation-lib-android")
  /** The app's settings: [API_URL_KEY] there points the API elsewhere. */
  private val settings = DataStoreProvider.getDataStore(context, null)
  private val appId: String = requireNotNull(AppLifecycleTracker.instance).appId
  private val json = Json {
    ignoreUnknownKeys = true
  }
  /**
   * A stored value that fails to decode gives null, as if nothing were cached, and this forces a
   * fetch.
   */
  internal var cachedApps: ArrayList<AppInfo>? =
      store.preferences.get(CACHED_KEY)
          ?.let {
            runCatching {
              json.decodeFromString(ListSerializer(ApiAppInfo.serializer()), it)
            }.getOrNull()
          }
          ?.mapNotNull { info -> info.toAppInfo().getOrNull() }
          ?.let(::ArrayList)

  suspend fun fetchRecommendations(): Result<List<ApiAppInfo>> =
      runCatching {
        val language = Locale.getDefault().language
        // A URL saved under API_URL_KEY in the app settings overrides API_URL. The appId is
        // appended without a separator, since API_URL ends in a slash.
        val apiUrl = settings.current()[API_URL_KEY] ?: API_URL
        val url = "$apiUrl$appId?language=$language&format=json"
        val response = withContext(Dispatchers.IO) {
          URL(url).readText()
        }

        json.decodeFromString(ListSerializer(ApiAppInfo.serializer()), response)
      }

  suspend fun loadRecommendations(): Result<Boolean> {
    val start = Clock.System.now()

    return runCatching {
      val fetchData: Boolean

      // Fetch only when nothing is cached or the cache is older than CACHE_DURATION.
      if (cachedApps != null) {
        val now = Clock.System.now()
        // With no stored date the epoch is used, so the cache counts as expired. For example, a
        // load 8 days ago gives 8 days >= 7 days, so the data is fetched.
        val loadDate = store.preferences.get(LOAD_DATE_KEY) ?: 0L

        fetchData = now - Instant.fromEpochMilliseconds(loadDate) >= CACHE_DURATION
      } else {
        fetchData = true
      }

      if (fetchData) {
        val apps = fetchRecommendations().getOrThrow()
        // Entries that fail toAppInfo are dropped. If nothing is left, the call throws, the old
        // cache stays, and the result is a failure.
        val appsToStore = ArrayList(apps.mapNotNull { info -> info.toAppInfo().getOrNull() })

        require(appsToStore.isNotEmpty()) { "Apps info is empty" }

        cachedApps = appsToStore
        store.mutate {
          // The raw API list is stored, not the filtered one, so the same filtering runs again
          // when the cache is read back.
          it.set(CACHED_KEY, json.encodeToString(ListSerializer(ApiAppInfo.serializer()), apps))
        }
        val loadDate = Clock.System.now()
        store.mutate {
          it.set(LOAD_DATE_KEY, loadDate.toEpochMilliseconds())
        }
      }

      // Success carries true only when a fetch happened; false means the cache was still fresh.
      fetchData
    }
        .onSuccess { loaded ->
          if (loaded) {
            Logger.instance.info(
                "halo_recommendation",
                "Loaded new recommendation ${Clock.System.now() - start}",
            )
          }
        }
        .onFailure { e ->
          val elapsed = Clock.System.now() - start
          Logger.instance.error("halo_recommendation", "Failed to load recommendation $e in $elapsed")
        }
  }

  companion object {
    /** The API's address up to the app id, unless the setting [API_URL_KEY] gives another. */
    const val API_URL = "https://apps.example/api/recommend/android/"
    val API_URL_KEY = stringPreferencesKey("recommendation_api_url")
    private val CACHE_DURATION = 7.days
    private val LOAD_DATE_KEY = longPreferencesKey("loadDate")
    private val CACHED_KEY = stringPreferencesKey("cachedAppsInfoV3")
  }
}
