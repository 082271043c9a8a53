/*
 * Holds one intensity scale entry's title, description and whether it is selected.
 */
package dataview

data class IntensityScaleDataView(val title: String, val description: String, val selected: Boolean)
