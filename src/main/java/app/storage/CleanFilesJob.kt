package app.storage

import app.fragments.LocalFileStore
import java.io.File

/**
 * Deletes internal files and folders that have not yet been cleaned.
 *
 * @property storage The provider of access to the managed file storage context.
 * @property keepNames The names of internal files that should be kept.
 */
class CleanFilesJob(
    private val storage: LocalFileStore,
    private val keepNames: Collection<String>
) {
    /**
     * Deletes internal .snd files not listed in [keepNames] and everything in the external
     * files directory.
     */
    suspend fun run() {
        val context = storage.context
        val allNames = context.fileList().toSet()
        // Only .snd files missing from keepNames are deleted. Other internal files stay regardless
        // of name.
        allNames
            .filterNot { it in keepNames }
            .filter { it.endsWith(".snd") }
            .forEach { context.deleteFile(it) }

        // This is null when external storage is unavailable, and then the step is skipped.
        // Otherwise every entry below it is removed, including files and folders.
        context.getExternalFilesDir(null)?.path?.let { path ->
            File(path)
                .listFiles()
                ?.forEach { entry ->
                    entry.deleteRecursively()
                }
        }
    }
}
