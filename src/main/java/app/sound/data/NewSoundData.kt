/*
 * Tracks a running measurement. addEntry folds each SoundReading into a running sum, count, max
 * and min, and appends the reading to a bounded list of recent readings. Average, end date and
 * runtime are derived on each read from the sum and count and from the last reading. Instances are
 * written to a parcel field by field, and to kotlinx serialization through NewSoundDataSerializer.
 */
package app.sound.data

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelableCreators
import kotlin.random.Random
import kotlinx.datetime.Instant
import kotlinx.datetime.toJavaInstant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = NewSoundDataSerializer::class)
class NewSoundData(
	override val startDate: Instant,
	var averageSum: Double,
	var averageCount: Int,
	override var max: Double,
	override var min: Double,
	val localFileName: String,
	val lastDataList: ArrayList<SoundReading>
) : SoundData, Parcelable {
	override val runtimeInMilliseconds: Long get() = latestEntry.runtime.inWholeMilliseconds

	/**
	 * With averageCount 0 this is a Double divided by zero, which gives NaN.
	 */
	override val average: Double get() = averageSum / averageCount
	override val endDate: Instant get() = latestEntry.readDate

	/**
	 * Throws NoSuchElementException on an empty list, and runtimeInMilliseconds and endDate throw
	 * with it.
	 */
	val latestEntry: SoundReading get() = lastDataList.last()

	override fun describeContents(): Int = 0

	// Instances are mutable; no two compare equal, not even to themselves.
	override fun equals(other: Any?): Boolean = false

	override fun hashCode(): Int = Random.nextInt()

	override fun toString(): String =
		"NewSoundData(startDate=$startDate, averageSum=$averageSum, averageCount=$averageCount, max=$max, min=$min, localFileName=$localFileName, lastDataList=$lastDataList)"

	/**
	 * This write order is the parcel layout: the instant is split into epoch seconds and nanos,
	 * and the readings are preceded by their count.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		with(startDate.toJavaInstant()) {
			dest.writeLong(epochSecond)
			dest.writeInt(nano)
		}
		dest.writeDouble(averageSum)
		dest.writeInt(averageCount)
		dest.writeDouble(max)
		dest.writeDouble(min)
		dest.writeString(localFileName)
		dest.writeInt(lastDataList.size)
		lastDataList.forEach { it.writeToParcel(dest, flags) }
	}

	fun addEntry(entry: SoundReading, maxListCount: Int) {
		// Add to average
		averageSum += entry.soundLevel
		averageCount += 1

		// Max and Min
		if (entry.soundLevel > max) {
			max = entry.soundLevel
		}
		// A min of 0.0 counts as unset; e.g. min 0.0 and a reading of 42.5 give min 42.5.
		if (entry.soundLevel < min || min == 0.0) {
			min = entry.soundLevel
		}

		// Add to entry list
		lastDataList.add(entry)
		// Only the oldest reading is dropped per call; e.g. with maxListCount 3, a fourth entry
		// brings the size back to 3.
		if (lastDataList.size > maxListCount) {
			lastDataList.removeAt(0)
		}
	}

	companion object {
		/**
		 * Slot 6 lines up with the lastDataList element index in NewSoundDataSerializer's
		 * descriptor; the other slots stay null.
		 */
		val serializers = arrayOf<KSerializer<*>?>(null, null, null, null, null, null, ListSerializer(SoundReading.serializer()))

		@Suppress("UNCHECKED_CAST")
		@JvmField
		val CREATOR: Parcelable.Creator<NewSoundData> = ParcelableCreators(3) as Parcelable.Creator<NewSoundData>
	}
}
