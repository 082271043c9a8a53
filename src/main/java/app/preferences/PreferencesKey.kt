/*
 * A key is identified only by its name: equal names give equal keys and hash codes, so maps treat
 * such keys as one.
 */
package app.preferences

class PreferencesKey(val name: String) {
    override fun equals(other: Any?): Boolean {
       return other is PreferencesKey && name == other.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }
    override fun toString(): String {
        return name
    }
}
