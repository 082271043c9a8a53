/*
 * Converts SoundReading to and from any kotlinx.serialization format as a three-element structure:
 * soundLevel as a double, readDate as an ISO-8601 instant and runtime through the standard
 * Duration serializer. deserialize accepts the elements in any order, records each one it sees in
 * a bit mask and throws when any is absent, while serialize writes all three in index order. The
 * element order in the descriptor must match the indices used by childSerializers and both
 * methods.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sound.data

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlin.time.Duration

@OptIn(InternalSerializationApi::class)
object SoundReadingSerializer : GeneratedSerializer<SoundReading> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.quanoria.android.apps.soundmeter.model.data.SoundReading", this, 3).apply {
            addElement("soundLevel")
            addElement("readDate")
            addElement("runtime")
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Double.serializer(), InstantIso8601Serializer, Duration.serializer())

    override fun deserialize(decoder: Decoder): SoundReading {
        // Bit mask of decoded elements, with 1 for soundLevel, 2 for readDate and 4 for runtime;
        // for example, input holding only soundLevel and runtime leaves seen at 5, which fails the
        // check below.
        var seen = 0
        var soundLevel = 0.0
        var readDate: Instant? = null
        var runtime: Duration? = null
        decoder.decodeStructure(descriptor) {
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> {
                        soundLevel = decodeDoubleElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        readDate = decodeSerializableElement(descriptor, 1, InstantIso8601Serializer, readDate)
                        seen = seen or 2
                    }
                    2 -> {
                        runtime = decodeSerializableElement(descriptor, 2, Duration.serializer(), runtime)
                        seen = seen or 4
                    }
                    // The loop ends only when the decoder reports no more elements; any index
                    // other than 0 to 2 raises UnknownFieldException.
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // All three elements are required.
        if ((seen and 7) != 7) {
            // Throws a MissingFieldException that names the elements whose bits are missing from
            // seen.
            throwMissingFieldException(seen, 7, descriptor)
        }
        // Both !! are safe to pass here because bits 2 and 4 being set means readDate and runtime
        // were both assigned.
        return SoundReading(soundLevel, readDate!!, runtime!!)
    }

    override fun serialize(encoder: Encoder, value: SoundReading) = encoder.encodeStructure(descriptor) {
        encodeDoubleElement(descriptor, 0, value.soundLevel)
        encodeSerializableElement(descriptor, 1, InstantIso8601Serializer, value.readDate)
        encodeSerializableElement(descriptor, 2, Duration.serializer(), value.runtime)
    }
}
