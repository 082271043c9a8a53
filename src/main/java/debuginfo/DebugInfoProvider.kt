package debuginfo

/** A part of the app that can describe its state for a debug report. */
interface DebugInfoProvider {
    suspend fun debugInfo(): Map<String, Any?>
}
