package app.sound.data

import android.os.Parcel
import kotlinx.datetime.Instant
import kotlinx.parcelize.Parceler
import kotlin.time.Duration

/** Writes an instant as its epoch seconds followed by its nanosecond of the second. */
object InstantParceler : Parceler<Instant> {
    /**
     * Reads in the same order write uses, long seconds then int nanoseconds; changing either side
     * misreads every later field.
     */
    override fun create(parcel: Parcel): Instant = Instant.fromEpochSeconds(parcel.readLong(), parcel.readInt())

    override fun Instant.write(parcel: Parcel, flags: Int) {
        parcel.writeLong(epochSeconds)
        parcel.writeInt(nanosecondsOfSecond)
    }
}

/** Writes a duration as its ISO-8601 string. */
object DurationParceler : Parceler<Duration> {
    /**
     * write always stores a string, so the !! holds; a malformed value makes parseIsoString throw.
     */
    override fun create(parcel: Parcel): Duration = Duration.parseIsoString(parcel.readString()!!)

    override fun Duration.write(parcel: Parcel, flags: Int) {
        parcel.writeString(toIsoString())
    }
}
