package app.ads

/** An inline banner row, placed after the row at [index]. */
data class AdElement(val index: Int) : Element
