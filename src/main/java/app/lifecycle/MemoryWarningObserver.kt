package app.lifecycle

/** Told when the free share of the maximum heap falls below 20 %. */
fun interface MemoryWarningObserver {
    fun onMemoryIsRunningLow(percentage: Double)
}
