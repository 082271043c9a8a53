/*
 * Rebuilds ChartConfig or NewSoundData from a Parcel, with the kind fixed when the creator is
 * built. Both methods switch on that kind and throw IllegalArgumentException for any other.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import app.sound.data.ChartConfig
import app.sound.data.NewSoundData
import app.sound.data.SoundReading
import kotlinx.datetime.Instant
import kotlinx.parcelize.parcelableCreator

/** The CREATOR of the hand-written Parcelables, by kind: 2 is ChartConfig, 3 is NewSoundData. */
class ParcelableCreators(private val kind: Int) : Parcelable.Creator<Any> {

    /** Reads the fields in the order that the class's writeToParcel writes them. */
    override fun createFromParcel(parcel: Parcel): Any = when (kind) {
        // The flag travels as an int. Any non-zero value reads as true, so 1 gives true and 0
        // gives false.
        2 -> ChartConfig(parcel.readInt() != 0)
        3 -> {
            // The start instant takes two reads, epoch seconds then nanoseconds, in that order.
            val startDate = Instant.fromEpochSeconds(parcel.readLong(), parcel.readInt())
            val averageSum = parcel.readDouble()
            val averageCount = parcel.readInt()
            val max = parcel.readDouble()
            val min = parcel.readDouble()
            // A null name throws NullPointerException here.
            val localFileName = parcel.readString()!!
            val readingCreator = parcelableCreator<SoundReading>()
            val readings = ArrayList<SoundReading>()
            // The count comes first, then that many readings. A count of 0 or less adds none.
            repeat(parcel.readInt()) { readings.add(readingCreator.createFromParcel(parcel)) }
            NewSoundData(startDate, averageSum, averageCount, max, min, localFileName, readings)
        }
        else -> throw IllegalArgumentException("No Parcelable of kind $kind")
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> = when (kind) {
        // The typed array is returned as Array<Any?> through the unchecked cast.
        2 -> arrayOfNulls<ChartConfig>(size)
        3 -> arrayOfNulls<NewSoundData>(size)
        else -> throw IllegalArgumentException("No Parcelable of kind $kind")
    } as Array<Any?>
}
