/*
 * Converts CSoundData to and from a structure of eight snake_case elements, indexed 0–7 in the
 * descriptor's order. serialize writes every element by its index, and the two name fields go
 * through nullable encoding. deserialize asks the decoder for element indexes until it is done. It
 * stores each value in a local and sets that index's bit in a mask. It builds the object only when
 * all eight bits are set. Both methods must use the same indexes as the descriptor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sound.data

import kotlinx.datetime.Instant
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.nullable
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object CSoundDataSerializer: KSerializer<CSoundData> {
	/**
	 * The serial name, element names and element order make up the format; changing any of them
	 * changes what existing data decodes to.
	 */
	override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.quanoria.android.apps.soundmeter.model.data.CSoundData") {
		element("start_date", Instant.serializer().descriptor)
		element("runtime_in_milliseconds", Long.serializer().descriptor)
		element("end_date", Instant.serializer().descriptor)
		element("average", Double.serializer().descriptor)
		element("max", Double.serializer().descriptor)
		element("min", Double.serializer().descriptor)
		element("cloud_file_name", String.serializer().descriptor.nullable)
		element("name", String.serializer().descriptor.nullable)
	}

	override fun serialize(encoder: Encoder, value: CSoundData) {
		encoder.encodeStructure(descriptor) {
			encodeSerializableElement(descriptor, 0, Instant.serializer(), value.startDate)
			encodeLongElement(descriptor, 1, value.runtimeInMilliseconds)
			encodeSerializableElement(descriptor, 2, Instant.serializer(), value.endDate)
			encodeDoubleElement(descriptor, 3, value.average)
			encodeDoubleElement(descriptor, 4, value.max)
			encodeDoubleElement(descriptor, 5, value.min)
			encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.cloudFileName)
			encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.name)
		}
	}

	override fun deserialize(decoder: Decoder): CSoundData =
		decoder.decodeStructure(descriptor) {
			// Bit i is set once element i has been decoded; repeating a field sets the same bit
			// again and leaves the mask unchanged.
			var seen = 0
			var startDate: Instant? = null
			// Number locals start at zero only as placeholders; the mask check below rejects input
			// that never decoded them.
			var runtimeInMilliseconds: Long = 0L
			var endDate: Instant? = null
			var average: Double = 0.0
			var max: Double = 0.0
			var min: Double = 0.0
			var cloudFileName: String? = null
			var name: String? = null
			loop@ while (true) {
				val i = decodeElementIndex(descriptor)
				// Any index other than the done signal and 0–7 throws UnknownFieldException.
				when (i) {
					CompositeDecoder.DECODE_DONE -> break@loop
					// The current value is passed in as the previous one, and a repeated field
					// replaces the earlier value.
					0 -> startDate = decodeSerializableElement(descriptor, 0, Instant.serializer(), startDate)
					1 -> runtimeInMilliseconds = decodeLongElement(descriptor, 1)
					2 -> endDate = decodeSerializableElement(descriptor, 2, Instant.serializer(), endDate)
					3 -> average = decodeDoubleElement(descriptor, 3)
					4 -> max = decodeDoubleElement(descriptor, 4)
					5 -> min = decodeDoubleElement(descriptor, 5)
					6 -> cloudFileName = decodeNullableSerializableElement(descriptor, 6, String.serializer(), cloudFileName)
					7 -> name = decodeNullableSerializableElement(descriptor, 7, String.serializer(), name)

					else -> throw UnknownFieldException(i)
				}
				// Mark the decoded field as present
				seen = seen or (1 shl i)
			}
			// Every field is required
			if ((seen and 0xff) != 0xff) {
				// 0xff covers bits 0–7, so cloud_file_name and name must be present even when
				// null; e.g. input without name leaves seen at 0x7f, and the exception reports
				// that field.
				throwMissingFieldException(seen, 0xff, descriptor)
			}
			// The mask check guarantees bits 0 and 2, so startDate and endDate were assigned and
			// the !! operands hold values.
			CSoundData(
				startDate = startDate!!,
				runtimeInMilliseconds = runtimeInMilliseconds,
				endDate = endDate!!,
				average = average,
				max = max,
				min = min,
				cloudFileName = cloudFileName,
				name = name
			)
		}
}
