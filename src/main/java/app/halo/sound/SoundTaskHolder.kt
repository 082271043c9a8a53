@file:Suppress("UNCHECKED_CAST")

package app.halo.sound

import android.content.Context
import android.content.Intent
import app.fragments.LocalFileStore
import app.share.ShareCallback
import app.storage.FileCopier
import app.share.ShareIntentBuilder
import app.wrapper.MultiWrapper
import java.io.File
import app.sound.data.SoundReading
import app.sound.scale.ScaleResolver
import datastore.AppDataStore
import format.TimeFormatter
import kotlinx.datetime.toKotlinInstant
import logging.Logger
import java.time.Clock
import com.quanoria.android.apps.soundmeter.R

/**
 * Holds three untyped slots whose meaning depends on [variant]. Variant 14, the writer of a
 * measurement's readings to its .snd file, and variant 9, the share helper, are in the build; the
 * other variants are in SoundTaskHolderUnused.kt.
 */
open class SoundTaskHolder {
    @JvmField
    val variant: Int

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var tertiary: Any? = null

    /**
     * Tertiary starts null, so there is no current file until startNewFile creates the first
     * one.
     */
    constructor(store: LocalFileStore?, timeFormatter: TimeFormatter?, dataStore: AppDataStore) {
        variant = 14
        primary = store
        secondary = dataStore
    }

    /**
     * Variant 9, the share helper: primary is the context that the share texts come from, tertiary
     * the wrapper that gives the shared files their content URIs.
     */
    constructor(context: Context, intentManager: MultiWrapper) {
        variant = 9
        primary = context
        tertiary = intentManager
    }

    /**
     * Starts a new sound file holding a copy of the current one, and returns the new file name or
     * null. The current file stays as it is, for the measurement saved with its name.
     */
    suspend fun startNewFile(): String? {
        // The new name carries the UTC start time.
        val startedAt = Clock.systemUTC().instant().toKotlinInstant()
        val store = primary as LocalFileStore
        val newName = LocalFileStore.buildFileName(startedAt, "snd")
        val current = tertiary as Pair<String, ArrayList<SoundReading>>?
        val previousName = current?.first
        // Pending readings go to the old file before it is copied. On failure, tertiary keeps the
        // old pair and its cached readings.
        if (!flushReadings()) {
            return null
        }
        if (previousName != null) {
            // If the copy fails, null is returned and the current file name stays unchanged.
            if (FileCopier(store, previousName, newName).copy().isFailure) {
                return null
            }
        }
        // The copy becomes the current one, so appends continue after the same content under the
        // new name.
        tertiary = Pair(newName, ArrayList<SoundReading>())
        // The header is written only when no earlier file existed, because a copied file already
        // has one. Its ";" separator matches the rows.
        if (previousName == null) {
            val header = arrayOf("Sound level", "Intensity scale", "Date and time", "Duration").joinToString(";") + "\n"
            (primary as LocalFileStore).writeFile(newName, header)
        }
        return newName
    }

    /**
     * Appends the cached readings to the current file; true when nothing is left to write.
     */
    fun flushReadings(): Boolean {
        // Variant 14: primary is the file store, secondary the preference store and tertiary the
        // current (file name, cached readings) pair.
        var flushed = false
        // With no current file there is nothing to write, which counts as success.
        val current = tertiary as Pair<String, ArrayList<SoundReading>>? ?: return true
        val fileName = current.first
        val readings = current.second
        val scale = ScaleResolver.resolve((secondary as AppDataStore).current())
        val builder = StringBuilder()
        for (reading in readings) {
            // Default locale, grouping and 8 decimals: 1234.5 gives "1,234.50000000" in English.
            // Fields are split by ";" so commas in numbers do not clash.
            builder.append(String.format("%1\$,.8f", reading.soundLevel))
            builder.append(";")
            builder.append(scale.levelOf(reading.soundLevel).label)
            builder.append(";")
            builder.append(TimeFormatter.formatTimestamp(reading.readDate))
            builder.append(";")
            builder.append(TimeFormatter.formatDuration(reading.runtime, true))
            builder.append("\n")
        }
        val text = builder.toString()
        // Readings are cleared only after a successful append. On failure they stay cached and are
        // written again by the next flush.
        if (!(primary as LocalFileStore).writeFile(fileName, text).isFailure) {
            readings.clear()
            flushed = true
        }
        return flushed
    }

    fun saveAndCache(soundReading: SoundReading) {
        val current = tertiary as Pair<String, ArrayList<SoundReading>>?
        val readings = current?.second
        if (readings == null) {
            Logger.instance.debug("halo_sound_meter", "Trying to save and cache is null")
            return
        }
        readings.add(soundReading)
        // A flush happens once the cache passes 1000, at the 1001st reading. If flushing fails,
        // every later reading retries it.
        if (readings.size > 1000) {
            this.flushReadings()
        }
    }

    fun createShareIntent(file: File?, text: String?): Intent {
        // A file is shared as CSV with its URI, while text alone is plain text with no URIs.
        val mimeType = if (file != null) "text/comma-separated-values" else "text/plain"
        val uris: List<File> = if (file != null) listOf(file) else emptyList()
        val subject = (primary as Context).getString(R.string.share_subject)
        val resultHandler = ShareCallback(12)
        val intentManager = tertiary as MultiWrapper
        val filler = ShareIntentBuilder(uris, mimeType, subject, text, resultHandler, intentManager)
        val intent = Intent()
        filler.invoke(intent)
        val chooser = Intent.createChooser(
            intent,
            (primary as Context).getString(R.string.chooser_title)
        )
        return chooser
    }
}
