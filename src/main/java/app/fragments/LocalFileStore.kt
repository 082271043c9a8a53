package app.fragments

import android.content.Context
import android.graphics.Bitmap

import app.storage.BitmapSaver
import app.storage.CsvExporter
import app.storage.UrlDownloader
import java.io.BufferedWriter
import java.io.File
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

class LocalFileStore(val context: Context) {

    suspend fun resolveAsync(fileName: String): Result<File> {
        return withContext(Dispatchers.IO) {
            // Only builds the path; the file is not checked for existence. This fails only when
            // the storage directory cannot be resolved or created.
            runCatching { File(getStorageDir().getOrThrow(), fileName) }
        }
    }

    /**
     * The CSV copy of a measurement's internal file [localFileName], or, without one, the CSV
     * downloaded from [url], in a new timestamped file.
     */
    suspend fun exportCsvAsync(localFileName: String?, url: String?): Result<File> {
        return if (localFileName != null) {
            saveTimestampedAsync(Clock.System.now(), localFileName)
        } else {
            withContext(Dispatchers.IO) { UrlDownloader(this@LocalFileStore, url).download() }
        }
    }

    // Appends the data to a file in the app's internal storage.
    fun writeFile(localFilename: String, data: String): Result<Unit> {
        return try {
            // MODE_APPEND adds to an existing file instead of truncating it. The use block closes
            // the stream even when write throws.
            val outputStream = this.context.openFileOutput(localFilename, Context.MODE_APPEND)
            val writer = BufferedWriter(OutputStreamWriter(outputStream, Charsets.UTF_8))
            writer.use {
                it.write(data)
            }
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    fun getStorageDir(): Result<String> {
        return try {
            // getExternalFilesDir returns null when shared storage is unavailable.
            val basePath = this.context.getExternalFilesDir(null)?.path
                ?: throw IllegalArgumentException("Base path is null")

            val folderPath = "$basePath${File.separator}my_files"
            val folder = File(folderPath)
            if (!folder.exists()) {
                // mkdirs returns false if creation fails or if another caller created the folder
                // first. require then throws, and the error becomes a failure result.
                require(folder.mkdirs())
            }
            Result.success(folder.path)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Appends data to the internal file on the IO dispatcher.
     */
    suspend fun writeFileAsync(localFilename: String, data: String): Result<Unit> {
        return withContext(Dispatchers.IO) { writeFile(localFilename, data) }
    }

    /** The bitmap as a JPEG in a new timestamped file. */
    suspend fun saveBitmapAsync(bitmap: Bitmap): Result<File> {
        return withContext(Dispatchers.IO) { BitmapSaver(this@LocalFileStore, bitmap).save() }
    }

    /** The CSV copy of the internal file [sourceName], named after [now]. */
    suspend fun saveTimestampedAsync(now: Instant, sourceName: String): Result<File> =
        withContext(Dispatchers.IO) { CsvExporter(this@LocalFileStore, now, sourceName).export() }

    /** A new empty file in the storage folder, named after [timestamp], with the extension [extension]. */
    fun createTimestampedFile(timestamp: Instant, extension: String): Result<File> =
        createTimestampedFile(this, timestamp, extension)

    companion object {
        @JvmStatic
        fun createTimestampedFile(store: LocalFileStore, timestamp: Instant, extension: String): Result<File> {
            val fileName = buildFileName(timestamp, extension)
            return try {
                // getOrThrow rethrows a storage-directory failure inside the try, so the caller
                // gets it as a failure result.
                val base = store.getStorageDir().getOrThrow()
                val fullPath = base + File.separator + fileName
                val file = File(fullPath)
                if (!file.exists()) {
                    // createNewFile returns false if the file appeared after the exists check.
                    // That case also becomes a failure through require.
                    require(file.createNewFile())
                }
                Result.success(file)
            } catch (th: Throwable) {
                Result.failure(th)
            }
        }

        @JvmStatic
        fun buildFileName(timestamp: Instant, extension: String): String {
            val time = Date(timestamp.toEpochMilliseconds())
            // The "hh" pattern is a 12-hour clock with no AM/PM marker, so 02:05:09 and 14:05:09
            // both format as 02-05-09. The date is formatted in the device's default time zone.
            val format = SimpleDateFormat("dd-MM-yyyy_hh-mm-ss", Locale.ROOT).format(time)
            // The suffix is 0 to 9999 and is not zero-padded. With extension "png", a name looks like
            // 03-04-2025_02-05-09_17.png. Two calls in the same second can produce the same name.
            return "${format}_" + (Random.Default.nextInt(10000).toString()) + "." + extension
        }
    }
}
