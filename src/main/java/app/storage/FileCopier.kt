package app.storage

import android.content.Context
import app.fragments.LocalFileStore

/**
 * Provides an operation for copying the contents of one file to another file on the file system.
 *
 * @property store The provider of access to the managed file storage context.
 * @property sourceName The value that identifies the name of the source file (without a path).
 * @property targetName The value that identifies the name of a file that will be created, or
 * appended to, by this write operation.
 */
class FileCopier(
    private val store: LocalFileStore,
    private val sourceName: String,
    private val targetName: String
) {
    /**
     * Copies the contents of one file to another file on the file system.
     *
     * @return A [Result] instance that will be set to failure if the operation cannot be
     * completed.
     */
    suspend fun copy(): Result<Unit> =
        try {
            val reader = run {
                store
                    .context
                    .openFileInput(sourceName)
                    .bufferedReader()
            }

            // The source is opened first. If it is missing, openFileInput throws and the target is
            // never created.
            reader.use { r ->
                val writer = run {
                    // MODE_APPEND adds to an existing target instead of replacing it, so copying
                    // twice leaves the source contents in the target twice.
                    store
                        .context
                        .openFileOutput(targetName, Context.MODE_APPEND)
                        .bufferedWriter()
                }
                writer.use { w -> r.copyTo(w) }
            }

            Result.success(Unit)
        } catch (e: Throwable) {
            // Errors are returned rather than thrown. Text appended before a mid-copy failure
            // stays in the target.
            Result.failure(e)
        }
}
