package sync

/** Told when the saved measurements were loaded or changed. */
interface SoundSyncListener {
    fun onSoundStarted() {}

    fun onSoundUpdated() {}
}

/** What the sync card listens to: the saved measurements' changes. */
typealias DataChangeListener = SoundSyncListener
