package app.gate

/**
 * Holds a name with a boolean value; the data class adds value equality and copy.
 */
data class GateKeeper(val name: String, val value: Boolean)
