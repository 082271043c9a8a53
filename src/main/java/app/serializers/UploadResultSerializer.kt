/*
 * Hand-written serializer that maps UploadResult's fileFullURL property to a single string field
 * named file in the encoded form. The descriptor declares only that element, at index 0.
 * deserialize loops over decoded indices until the end, and serialize writes the URL into the same
 * slot, so both directions share one layout.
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

object UploadResultSerializer : KSerializer<UploadResult> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.quanoria.android.apps.cloud.sync.lib.android.data.AUploadResult") {
            // The encoded name is file, not the property name, so changing it changes what is read
            // and written.
            element<String>("file")
        }

    override fun deserialize(decoder: Decoder): UploadResult {
        val decodedUrl = decoder.decodeStructure(descriptor) {
            var fileFullURL: String? = null
            // Index 0 may repeat, and the last value read wins; -1 signals the end, and any other
            // index is rejected.
            loop@ while (true) {
                when (val idx = decodeElementIndex(descriptor)) {
                    0 -> fileFullURL = decodeStringElement(descriptor, 0)
                    -1 -> break@loop
                    else -> throw SerializationException("unexpected: $idx")
                }
            }
            fileFullURL
        }
        // When the input has no file field, such as an empty object, decoding fails here with
        // MissingFieldException naming that field.
        if (decodedUrl == null) throw MissingFieldException("file", descriptor.serialName)
        return UploadResult(decodedUrl)
    }

    override fun serialize(encoder: Encoder, value: UploadResult) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.fileFullURL)
        }
    }
}
