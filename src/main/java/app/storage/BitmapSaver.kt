package app.storage

import android.graphics.Bitmap
import app.fragments.LocalFileStore
import java.io.File
import java.time.Clock
import kotlinx.datetime.toKotlinInstant

/**
 * Provides an operation to save a [Bitmap] instance to the file system.
 *
 * @property store The provider of access to the managed file storage context.
 * @property bitmap The [Bitmap] instance to persist to a file.
 */
class BitmapSaver(
    private val store: LocalFileStore,
    private val bitmap: Bitmap
) {
    /**
     * Saves the [bitmap] to a file.
     */
    suspend fun save(): Result<File> =
        try {
            val file = run {
                val timestamp = Clock.systemUTC().instant().toKotlinInstant()
                store.createTimestampedFile(timestamp, "jpg").getOrThrow()
            }

            val stream = file.outputStream()
            val saved = stream.use {
                // Quality 90 on the 0–100 JPEG scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            }
            // compress reports false when it cannot write. That becomes an
            // IllegalArgumentException failure, and the created file remains on disk.
            require(saved) { "failed to save file" }

            Result.success(file)
        } catch (e: Throwable) {
            Result.failure(e)
        }
}
