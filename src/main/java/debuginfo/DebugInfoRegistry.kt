package debuginfo

import app.impact.SoundCommands

/** The providers whose state a debug report lists. */
object DebugInfoRegistry {
    val providers = SoundCommands.newSet<DebugInfoProvider>()

    fun register(provider: DebugInfoProvider) {
        providers.add(provider)
    }
}
