/*
 * Returns the shared MeasurementSerializer instance as this type's ResponseType serializer.
 */
package app.serializers;

import serialization.ResponseType;

public final class MeasurementSerializers {
    public final ResponseType serializer() {
        return MeasurementSerializer.INSTANCE;
    }
}
