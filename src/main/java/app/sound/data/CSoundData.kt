/*
 * Holds a finished measurement: start and end instants, runtime in milliseconds, average, max and
 * min levels, and an optional cloud file name and name, serialized through CSoundDataSerializer.
 */
package app.sound.data

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable(with = CSoundDataSerializer::class)
data class CSoundData(
	val startDate: Instant,
	val runtimeInMilliseconds: Long,
	val endDate: Instant,
	val average: Double,
	val max: Double,
	val min: Double,
	val cloudFileName: String?,
	val name: String?
) {
	/**
	 * Builds a record with no name, so name is set to null.
	 */
	constructor(
		startDate: Instant,
		runtimeInMilliseconds: Long,
		endDate: Instant,
		average: Double,
		max: Double,
		min: Double,
		cloudFileName: String?
	) : this(
		startDate,
		runtimeInMilliseconds,
		endDate,
		average,
		max,
		min,
		cloudFileName = cloudFileName,
		name = null
	)

	companion object
}
