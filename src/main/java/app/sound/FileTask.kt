package app.sound

import app.sound.data.SoundReading
import java.io.File
import java.text.DateFormat
import java.text.NumberFormat
import kotlin.time.Duration.Companion.seconds
import kotlinx.datetime.toKotlinInstant

/**
 * Reads the readings of a measurement's file: the ";" rows that SoundTaskHolder writes (level in
 * the default locale, intensity label, date and time, duration as hh:mm:ss) after the header row.
 */
class FileTask(private val file: File) {
    fun run(): Result<List<SoundReading>> = runCatching {
        val levels = NumberFormat.getInstance()
        val dates = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)
        file.readLines().drop(1).filter { it.isNotBlank() }.map { line ->
            val (level, _, date, duration) = line.split(";")
            val (hours, minutes, seconds) = duration.split(":").map { it.toLong() }
            SoundReading(
                levels.parse(level)!!.toDouble(),
                dates.parse(date)!!.toInstant().toKotlinInstant(),
                (hours * 3600 + minutes * 60 + seconds).seconds
            )
        }
    }
}
