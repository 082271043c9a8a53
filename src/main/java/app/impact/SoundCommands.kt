package app.impact

import app.sound.data.NewSoundData
import app.sound.data.SavedSoundData
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.time.Duration.Companion.milliseconds
import listeners.AccountListener

/** Helpers shared by the sound, lifecycle and account code. */
object SoundCommands {

    /** A set that listeners can be added to and removed from while it is being iterated. */
    @JvmStatic
    fun <T> newSet(): MutableSet<T> = CopyOnWriteArraySet()

    private val accountListeners: MutableSet<AccountListener> = newSet()

    /** The account listeners, one set for the app: AccountManager tells them each change. */
    @JvmStatic
    fun getListeners(): MutableSet<AccountListener> = accountListeners

    /** The measurement to save: a new id, not yet in the cloud. */
    @JvmStatic
    fun toSavedSoundData(data: NewSoundData): SavedSoundData = SavedSoundData(
        UUID.randomUUID().toString(),
        data.startDate,
        data.runtimeInMilliseconds.milliseconds,
        data.average,
        data.max,
        data.min,
        data.endDate,
        data.localFileName,
        null,
        false
    )
}
