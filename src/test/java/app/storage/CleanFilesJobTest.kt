/*
 * Checks that CleanFilesJob deletes sound files in the app's files directory that are not in the
 * kept set. Of current, saved and old .snd files plus a text file, only old.snd goes; the text
 * file is untouched because it is not a sound file.
 */
package app.storage

import app.fragments.LocalFileStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CleanFilesJobTest {
    @Test
    fun unusedSoundFilesAreRemovedWhileTheCurrentOneStays() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        listOf("current.snd", "saved.snd", "old.snd", "notes.txt").forEach { name ->
            context.openFileOutput(name, 0).use { it.write(1) }
        }

        CleanFilesJob(LocalFileStore(context), setOf("current.snd", "saved.snd")).run()

        assertEquals(setOf("current.snd", "saved.snd", "notes.txt"), context.fileList().toSet())
    }
}
