package app.intensity

/** The intensity scale: the levels the decibel range is divided into. */
class ItemList
