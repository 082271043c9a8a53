/*
 * Returns the shared PreferencesSerializer instance as this type's ResponseType serializer.
 */
package app.serializers;

import serialization.ResponseType;

public final class PreferencesSerializers {
    public final ResponseType serializer() {
        return PreferencesSerializer.INSTANCE;
    }
}
