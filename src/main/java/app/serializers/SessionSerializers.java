/*
 * Returns the shared SessionSerializer instance as this type's ResponseType serializer.
 */
package app.serializers;

import serialization.ResponseType;

public final class SessionSerializers {
    public final ResponseType serializer() {
        return SessionSerializer.INSTANCE;
    }
}
