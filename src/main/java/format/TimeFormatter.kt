package format

import kotlinx.datetime.Instant
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import kotlin.time.Duration

/** Formats the dates and durations of readings, as the .snd files hold them. */
open class TimeFormatter {

    /** A sound level with one decimal, e.g. "63.4", in the default locale. */
    fun formatDecibels(level: Double): String = String.format(Locale.getDefault(), "%.1f", level)

    companion object {
        /** The date and time in the default locale and time zone. */
        @JvmStatic
        fun formatTimestamp(time: Instant): String =
            DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(Date(time.toEpochMilliseconds()))

        /** "hh:mm:ss" with [withHours], else "mm:ss" with the minutes not wrapping at an hour. */
        @JvmStatic
        fun formatDuration(duration: Duration, withHours: Boolean): String {
            val seconds = duration.inWholeSeconds
            return if (withHours) {
                String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
            } else {
                String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60)
            }
        }
    }
}
