package app.grouping

/** The newest [count] of [values] are averaged in groups of [groupSize] consecutive values. */
class GroupInfo(val values: List<Double>, val count: Int, val groupSize: Int)
