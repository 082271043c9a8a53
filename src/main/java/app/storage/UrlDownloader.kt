package app.storage

import app.fragments.LocalFileStore
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Clock
import kotlinx.datetime.toKotlinInstant

/**
 * Provides an operation to download a file from the Internet.
 *
 * @property store The provider of access to the managed file storage context.
 * @property url The remote location of the CSV file to be downloaded.
 */
class UrlDownloader(
    private val store: LocalFileStore,
    private val url: String?
) {
    /**
     * Downloads a CSV file from the Internet, and stores it in a newly created timestamped file.
     *
     * @return A [Result] instance representing the download file, if the operation succeeded, or
     * the error that occurred if it failed.
     */
    suspend fun download(): Result<File> =
        try {
            // The file is created before the request. A failed or refused download therefore
            // leaves an empty or partial file behind.
            val file = run {
                val timestamp = Clock.systemUTC().instant().toKotlinInstant()
                store.createTimestampedFile(timestamp, "csv").getOrThrow()
            }

            // A null url throws IllegalArgumentException here, which is returned as a failure.
            val connection = (URL(requireNotNull(url)).openConnection() as HttpURLConnection)
            // The connection is let go however the download ends, with the error stream that an
            // HTTP error status leaves open.
            try {
                connection.doInput = true
                connection.connect()

                // Reading inputStream throws for an HTTP error status, so such responses also end as
                // failures.
                val reader = run {
                    connection
                        .inputStream
                        .buffered()
                }

                reader.use { r ->
                    val writer = run {
                        file
                            .outputStream()
                            .buffered()
                    }
                    writer.use { w -> r.copyTo(w) }
                }
            } finally {
                connection.errorStream?.close()
                connection.disconnect()
            }

            Result.success(file)
        } catch (e: Throwable) {
            Result.failure(e)
        }
}
