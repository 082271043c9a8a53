/*
 * Hand-written serializer that maps RemoveData's id property to a single string field named uuid
 * in the encoded form. The descriptor declares only that element, at index 0. deserialize reads
 * elements until the decoder signals the end, and serialize writes the id into that same slot, so
 * both directions share one layout.
 */
package app.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object RemoveDataSerializer : KSerializer<RemoveData> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.quanoria.android.apps.cloud.sync.lib.android.data.ARemoveData") {
            // The encoded name differs from the Kotlin property name, so renaming this element
            // changes the format that is read and written.
            element<String>("uuid")
        }

    override fun deserialize(decoder: Decoder): RemoveData {
        val decodedUuid = decoder.decodeStructure(descriptor) {
            var uuid: String? = null
            // Elements may arrive in any order or repeat, and a repeated uuid keeps the last value
            // read; index -1 is the decoder's done signal.
            loop@ while (true) {
                when (val idx = decodeElementIndex(descriptor)) {
                    0 -> uuid = decodeStringElement(descriptor, 0)
                    -1 -> break@loop
                    else -> throw SerializationException("unexpected: $idx")
                }
            }
            uuid
        }
        // Input with no uuid field, such as an empty object, ends the loop with null and fails
        // here with the descriptor's serial name.
        if (decodedUuid == null) throw MissingFieldException("uuid", descriptor.serialName)
        return RemoveData(decodedUuid)
    }

    override fun serialize(encoder: Encoder, value: RemoveData) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.id)
        }
    }
}
