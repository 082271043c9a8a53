package sync

/** Told when the saved measurements were loaded or changed. */
interface SoundSyncListener {
    fun onSoundStarted() {}

    fun onSoundUpdated() {}
}
