/*
 * Returns the shared CalibrationSerializer instance as this type's ResponseType serializer.
 */
package app.serializers;

import serialization.ResponseType;

public final class CalibrationSerializers {
    public final ResponseType serializer() {
        return CalibrationSerializer.INSTANCE;
    }
}
