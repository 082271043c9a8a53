package app.storage

import app.fragments.LocalFileStore
import kotlinx.datetime.Instant
import java.io.File
import java.io.FileWriter

/**
 * Provides the implementation of an operation to export a file to a CSV file.
 *
 * @property store The provider of access to the managed file storage context.
 * @property timestamp A value that identifies the time the file was created.
 * @property sourceName The value that identifies the name of the source file (without a path).
 */
class CsvExporter(
    private val store: LocalFileStore,
    private val timestamp: Instant,
    private val sourceName: String
) {
    /**
     * Exports the contents of a file stored in the internal file system to a newly created CSV
     * file.
     *
     * @return A [Result] instance representing the created file, if the operation succeeded, or
     * the error that occurred if it failed.
     */
    suspend fun export(): Result<File> =
        try {
            // The export file is created before the source is opened, so a missing source still
            // leaves an empty export file.
            val exportFile = store.createTimestampedFile(timestamp, "csv").getOrThrow()

            val reader = store
                .context
                .openFileInput(sourceName)
                .bufferedReader()

            // append=false truncates the target, so the export holds only the source contents. The
            // copy goes through characters, not raw bytes.
            reader.use { r ->
                val writer = FileWriter(exportFile, false).buffered()
                writer.use { w -> r.copyTo(w) }
            }

            Result.success(exportFile)
        } catch (e: Throwable) {
            Result.failure(e)
        }
}
