/*
 * Returns the shared LevelSerializer instance as this type's ResponseType serializer.
 */
package app.serializers;

import serialization.ResponseType;

public final class LevelSerializers {
    public final ResponseType serializer() {
        return LevelSerializer.INSTANCE;
    }
}
