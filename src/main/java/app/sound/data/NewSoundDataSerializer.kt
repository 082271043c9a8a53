/*
 * Converts NewSoundData to and from a structure of seven camelCase elements, indexed 0–6 in
 * descriptor order. The list element uses the serializer in slot 6 of NewSoundData.serializers.
 * deserialize reads element indexes until the decoder is done. It keeps each value in a local and
 * records its index as a bit in a mask. It builds the object only once all seven bits are set, and
 * serialize must write with the same indexes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sound.data

import kotlinx.datetime.Instant
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

@Suppress("UNCHECKED_CAST")
@OptIn(InternalSerializationApi::class)
object NewSoundDataSerializer : KSerializer<NewSoundData> {
	@OptIn(ExperimentalSerializationApi::class)
	override val descriptor = buildClassSerialDescriptor("com.quanoria.android.apps.soundmeter.model.data.NewSoundData") {
		element("startDate", Instant.serializer().descriptor)
		element("averageSum", Double.serializer().descriptor)
		element("averageCount", Int.serializer().descriptor)
		element("max", Double.serializer().descriptor)
		element("min", Double.serializer().descriptor)
		element("localFileName", String.serializer().descriptor)
		// The list element takes its descriptor from serializers slot 6, so that slot must stay
		// non-null.
		element("lastDataList", NewSoundData.serializers[6]!!.descriptor)
	}

	override fun serialize(encoder: Encoder, value: NewSoundData) {
		encoder.encodeStructure(descriptor) {
			with(NewSoundData.Companion) {
				encodeSerializableElement(descriptor, 0, Instant.serializer(), value.startDate)
				encodeDoubleElement(descriptor, 1, value.averageSum)
				encodeIntElement(descriptor, 2, value.averageCount)
				encodeDoubleElement(descriptor, 3, value.max)
				encodeDoubleElement(descriptor, 4, value.min)
				encodeStringElement(descriptor, 5, value.localFileName)
				// The cast matches the lastDataList type, and decoding uses the same cast.
				encodeSerializableElement(descriptor, 6, NewSoundData.serializers[6] as KSerializer<ArrayList<SoundReading>>, value.lastDataList)
			}
		}
	}

	override fun deserialize(decoder: Decoder): NewSoundData =
		decoder.decodeStructure(descriptor) {
			with(NewSoundData.Companion) {
				var seen = 0
				var startDate: Instant? = null
				// Number locals start at zero only as placeholders; the mask check below rejects
				// input that never decoded them.
				var averageSum: Double = 0.0
				var averageCount: Int = 0
				var max: Double = 0.0
				var min: Double = 0.0
				var localFileName: String? = null
				var lastDataList: ArrayList<SoundReading>? = null

				loop@ while (true) {
					val i = decodeElementIndex(descriptor)
					// Any index other than the done signal and 0–6 throws UnknownFieldException.
					when (i) {
						CompositeDecoder.DECODE_DONE -> break@loop

						// A repeated field replaces the earlier value, and setting its bit again
						// leaves seen unchanged.
						0 -> startDate = decodeSerializableElement(descriptor, 0, Instant.serializer(), startDate)
						1 -> averageSum = decodeDoubleElement(descriptor, 1)
						2 -> averageCount = decodeIntElement(descriptor, 2)
						3 -> max = decodeDoubleElement(descriptor, 3)
						4 -> min = decodeDoubleElement(descriptor, 4)
						5 -> localFileName = decodeStringElement(descriptor, 5)
						6 -> lastDataList =
							decodeSerializableElement(descriptor, 6, NewSoundData.serializers[6] as KSerializer<ArrayList<SoundReading>>, lastDataList)

						else -> throw UnknownFieldException(i)
					}
					// Mark the decoded field as present
					seen = seen or (1 shl i)
				}

				// Every field is required
				if ((seen and 0x7f) != 0x7f) {
					// 0x7f covers bits 0–6; e.g. input without lastDataList leaves seen at 0x3f,
					// and the exception reports that field.
					throwMissingFieldException(seen, 0x7f, descriptor)
				}

				// The mask check guarantees bits 0, 5 and 6, so the three !! operands were
				// assigned.
				NewSoundData(startDate!!, averageSum, averageCount, max, min, localFileName!!, lastDataList!!)
			}
		}
}
