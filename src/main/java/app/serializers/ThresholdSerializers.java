/*
 * Returns the shared ThresholdSerializer instance as this type's ResponseType serializer.
 */
package app.serializers;

import serialization.ResponseType;

public final class ThresholdSerializers {
    public final ResponseType serializer() {
        return ThresholdSerializer.INSTANCE;
    }
}
