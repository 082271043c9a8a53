package sync

import android.content.Context
import androidx.work.WorkManager
import app.api.RemoteClient
import app.auth.AccountManager
import app.auth.model.Account
import app.lifecycle.AppLifecycleTracker
import app.serializers.PostData
import app.serializers.RemoveData
import app.serializers.StorageItem
import app.sound.data.CSoundData
import app.sound.data.SavedSoundData
import app.wrapper.MultiWrapper
import com.quanoria.android.apps.cloud.sync.lib.android.api.FileApi
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.datetime.Instant
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The cloud sync of the saved measurements for the signed-in account. The cloud storage keeps each
 * measurement as a [CSoundData] under the account's id (key1) and the app's id (key2), its
 * readings file in the file storage under the name in cloudFileName. A sync sends the deletions
 * made here since the last sync, uploads the measurements not yet synced (file, then item), and
 * fetches what changed in the cloud since the last sync: new measurements into the database, items
 * deleted elsewhere out of it. The newest update time seen is kept in the store
 * "cloud-sync-android-lib" as "sync_time_<account id>", the deletions to send as
 * "deleted_<account id>".
 */
class SoundSyncHelper(private val dao: SoundLocalDataSource) {
    private val context: Context get() = requireNotNull(AppLifecycleTracker.instance).localizedContext
    private val prefs get() = context.getSharedPreferences("cloud-sync-android-lib", Context.MODE_PRIVATE)
    private val json = Json { ignoreUnknownKeys = true }

    /** Stops the running sync: the upload worker's work is cancelled. */
    fun cancel() {
        WorkManager.getInstance(context).cancelUniqueWork(SyncManager.WORK_NAME)
    }

    /** Remembers the deletion of [data] for the next sync, when it is in the cloud. */
    fun forget(data: SavedSoundData) {
        val account = AccountManager.instanceHolder.value.currentAccount ?: return
        if (!data.synced) return
        val key = "deleted_" + account.id
        val entry = data.id + "/" + (data.cloudFileName ?: "")
        prefs.edit().putStringSet(key, prefs.getStringSet(key, emptySet())!! + entry).commit()
    }

    /** Syncs for the current account; null when no one is signed in. [progress] gets (done, total). */
    suspend fun sync(progress: suspend (Int, Int) -> Unit = { _, _ -> }): Result<Unit>? {
        val account = AccountManager.instanceHolder.value.currentAccount ?: return null
        return runCatching { sync(account, progress) }
    }

    private suspend fun sync(account: Account, progress: suspend (Int, Int) -> Unit) {
        val storage = MultiWrapper(29)
        val files = RemoteClient.instance.value.fileRetrofit.create(FileApi::class.java)
        val appId = requireNotNull(AppLifecycleTracker.instance).appId
        val deletedKey = "deleted_" + account.id
        val timeKey = "sync_time_" + account.id

        val deleted = prefs.getStringSet(deletedKey, emptySet())!!.map { it.substringBefore('/') to it.substringAfter('/') }
        if (deleted.isNotEmpty()) {
            storage.deleteList(ArrayList(deleted.map { RemoveData(it.first) }))
            deleted.filter { it.second.isNotEmpty() }.forEach { files.delete(it.second) }
            prefs.edit().remove(deletedKey).commit()
        }

        val pending = dao.getAll().filter { !it.synced }
        progress(0, pending.size)
        pending.forEachIndexed { index, data ->
            val cloudName = data.cloudFileName ?: data.localFileName?.let { upload(files, it) }
            val item = CSoundData(data.startDate, data.runtime.inWholeMilliseconds, data.endDate, data.average, data.max, data.min, cloudName)
            storage.createList(arrayListOf(PostData(data.id, account.id, appId, json.encodeToString(CSoundData.serializer(), item))))
            dao.insert(data.copy(cloudFileName = cloudName, synced = true))
            progress(index + 1, pending.size)
        }

        val local = dao.getAll().map { it.id }.toSet()
        var after = prefs.getLong(timeKey, 0).takeIf { it > 0 }?.let { Instant.fromEpochMilliseconds(it) }
        var page = 1
        var newest = after
        do {
            val items = storage.get(account.id, appId, page++, PAGE_SIZE, after, null)
            for (item in items.results) {
                if (newest == null || item.updateTime > newest) newest = item.updateTime
                if (item.isDeleted) {
                    if (item.id in local) dao.delete(item.id)
                } else if (item.id !in local) {
                    dao.insert(fromCloud(item))
                }
            }
        } while (items.next != null)
        newest?.let { prefs.edit().putLong(timeKey, it.toEpochMilliseconds()).commit() }
    }

    /** Uploads the readings file; its cloud name is the last path segment of the returned URL. */
    private suspend fun upload(files: FileApi, localName: String): String {
        val file = context.getFileStreamPath(localName)
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("text/csv".toMediaType()))
        return files.upload(part).fileFullURL.trimEnd('/').substringAfterLast('/')
    }

    private fun fromCloud(item: StorageItem): SavedSoundData {
        val data = json.decodeFromString(CSoundData.serializer(), item.data)
        return SavedSoundData(
            item.id, data.startDate, data.runtimeInMilliseconds.milliseconds, data.average, data.max, data.min,
            data.endDate, null, data.cloudFileName, true
        )
    }

    companion object {
        const val PAGE_SIZE = 100
    }
}
