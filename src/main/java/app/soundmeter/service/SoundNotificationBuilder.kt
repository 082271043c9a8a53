/*
 * Builds the ongoing sound-meter notification for a given SoundState. The text names the state,
 * tapping it opens the main activity, and its buttons send broadcasts limited to this package for
 * toggle, save and stop. Each call returns a fresh Notification; buildNotification does not post
 * it through notificationManager. The receiver field hands those broadcasts to a
 * SoundNotificationReceiver built with this builder.
 */
package app.soundmeter.service

import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.sound.IdleState
import app.sound.PausedState
import app.sound.RunningState
import app.sound.SoundState
import com.quanoria.android.apps.soundmeter.R

class SoundNotificationBuilder(
    val context: Context,
    val notificationManager: NotificationManagerCompat
) {

    /** The running service the notification's actions go to; null while none runs. */
    var service: NotificationActions? = null

    fun buildNotification(state: SoundState): Notification {
        val title = context.getString(R.string.Sound)

        val message = when (state) {
            is PausedState -> context.getString(R.string.Paused)
            is RunningState -> context.getString(R.string.Running)
            IdleState -> context.getString(R.string.Idle)
        }
        // On Android 8 and later a notification is not shown unless a channel with this id has
        // been registered, so that channel must exist before posting.
        val builder = NotificationCompat.Builder(context, "SoundMeterNotificationId").apply {
            setContentTitle(title)
            setContentText(message)
            // Ongoing, so the user cannot swipe the notification away.
            setOngoing(true)

            setSmallIcon(R.drawable.status_bar_icon)
            setShowWhen(false)

            // All the pending intents share request code 3673. They stay distinct because the
            // content intent targets an activity and the broadcasts carry different actions, and
            // PendingIntent matching compares both.
            setContentIntent(PendingIntent.getActivity(
                context,
                3673,
                Intent().apply {
                    setClassName(context, "com.quanoria.android.apps.soundmeter.ui.MainActivity")
                    // Clear-top closes the activities above an existing main activity, so that
                    // activity comes to the front instead of a new copy being stacked on top.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    setPackage(context.packageName)
                },
                PendingIntent.FLAG_IMMUTABLE
            ))

            val actionPendingIntent = PendingIntent.getBroadcast(
                context,
                3673,
                Intent("SoundMeterToggleStateAction"). apply {
                    // Limiting the broadcast to this package means only the app's own receivers
                    // get the action.
                    setPackage(context.packageName)
                },
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            // The button offers the next step: Resume when paused, Pause when running, Start when
            // idle. Its icon shows pause only while running and play otherwise.
            val actionStringId = when(state) {
                is PausedState -> R.string.Resume
                is RunningState -> R.string.Pause
                IdleState -> R.string.Start
            }

            val actionIcon = when(state) {
                is RunningState -> android.R.drawable.ic_media_pause
                else -> android.R.drawable.ic_media_play
            }

            addAction(
                NotificationCompat.Action(
                    if (actionIcon == 0) null else IconCompat.createWithResource(null, "", actionIcon),
                    context.getString(actionStringId),
                    actionPendingIntent
                )
            )

            // Save appears only while paused or running, so an idle notification has two buttons
            // and the others have three.
            if (
                state !is IdleState
            ) {
                val savePendingIntent = PendingIntent.getBroadcast(
                    context,
                    3673,
                    Intent("SoundMeterSaveMeasurementsActionKey"). apply {
                        setPackage(context.packageName)
                    },
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                addAction(
                    NotificationCompat.Action(
                        IconCompat.createWithResource(null, "", android.R.drawable.ic_menu_save),
                        context.getString(R.string.Save),
                        savePendingIntent
                    )
                )
            }

            // Close is added in every state and always comes last.
            val stopPendingIntent = PendingIntent.getBroadcast(
                context,
                3673,
                Intent("SoundMeterStopServiceAction"). apply {
                    setPackage(context.packageName)
                },
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            addAction(
                NotificationCompat.Action(
                    IconCompat.createWithResource(null, "", android.R.drawable.ic_menu_close_clear_cancel),
                    context.getString(R.string.Close),
                    stopPendingIntent
                )
            )
        }

        return builder.build()

    }

    /** Takes the broadcasts of the notification's actions. */
    val receiver: BroadcastReceiver = SoundNotificationReceiver(this)

}
