package app.preferences

import java.util.Collections.unmodifiableSet
import java.util.concurrent.atomic.AtomicBoolean

// Изменяемое хранилище настроек (без синхронизации)
class MutablePreferences (
    // внутренняя карта с ключами PreferencesKey и их значениями
    val map: LinkedHashMap<PreferencesKey, Any?>,
    startFrozen: Boolean,
) {
    // флаг "зафиксировано" — пока он установлен, изменения запрещены
    val committed: AtomicBoolean = AtomicBoolean(startFrozen)

    /**
     * Starts with an empty map; passing true gives an instance that rejects every write.
     */
    constructor(startFrozen: Boolean) : this(LinkedHashMap(), startFrozen)

    operator fun get(key: PreferencesKey): Any? = map[key]

    /**
     * Writes fail once committed is true. Set values are copied first, so later changes to the
     * caller's set never reach the stored one.
     */
    operator fun set(key: PreferencesKey, value: Any?) {
        // проверка: нельзя менять, если preferences уже "зафиксированы"
        if (committed.get()) error("Do mutate preferences once returned to DataStore.")
        if (value == null) {
            // если значение null, то удаляем ключ
            if (committed.get()) error("Do mutate preferences once returned to DataStore.")
            map.remove(key)
        } else {
            // если пришла Set<*> — нормализуем ее: превращаем в неизменяемое множество (value.toSet() — копия)
            val normalized = if (value is Set<*>) unmodifiableSet(value.toSet()) else value
            map[key] = normalized
        }
    }

    /**
     * Compares contents only and ignores the committed flag, so a frozen instance and an unfrozen
     * one with equal maps are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is MutablePreferences &&
                map == other.map
    }

    override fun hashCode(): Int {
        return map.hashCode()
    }

    override fun toString(): String {
            // Entries follow the map's insertion order; keys a=1 and b=2 give the lines "  a = 1,"
            // and "  b = 2" between braces.
            return map.entries.joinToString(
                separator = ",\n",
                prefix = "{\n",
                postfix = "\n}",
                transform = EntryFormatter
            )
    }
}
