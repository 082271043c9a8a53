package app.soundmeter.service

import U.j_2
import U.k_2
import U.r_2
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.graphics.drawable.IconCompat
import app.sound.IdleState
import app.sound.PausedState
import app.sound.RunningState
import app.sound.SoundState
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.MainActivity
import com.quanoria.android.apps.soundmeter.ui.service.SoundService

class SoundNotificationBuilder(
    private val context: Context,
    private val callbacks: r_2
) {

    var soundService: SoundService? = null

    fun buildNotification(state: SoundState): Notification {
        val title = context.getString(R.string.Sound)

        // No else branch, so a new SoundState kind must be handled here and in the two later when
        // blocks.
        val message = when (state) {
            is PausedState -> context.getString(R.string.Paused)
            is RunningState -> context.getString(R.string.Running)
            IdleState -> context.getString(R.string.Idle)
        }
        val builder = k_2(context, "SoundMeterNotificationId").apply {
            e = k_2.c(title)
            f = k_2.c(message)
            d(2)

            o.icon = R.drawable.status_bar_icon
            n = false

            // FLAG_IMMUTABLE is required for apps targeting Android 12 and later; the tap intent
            // needs no changes filled in.
            g = PendingIntent.getActivity(
                context,
                3673,
                Intent(
                    context,
                    MainActivity::class.java
                ).apply {
                    // Tapping reuses a MainActivity already in the task and finishes the
                    // activities above it, rather than stacking another copy.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    setPackage(context.packageName)
                },
                PendingIntent.FLAG_IMMUTABLE
            )

            // All three broadcasts share request code 3673 and stay separate PendingIntents only
            // because their actions differ; FLAG_UPDATE_CURRENT then replaces a matching one's
            // extras.
            val actionPendingIntent = PendingIntent.getBroadcast(
                context,
                3673,
                Intent("SoundMeterToggleStateAction"). apply {
                    // setPackage limits delivery to receivers in this app.
                    setPackage(context.packageName)
                },
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            val actionStringId = when(state) {
                is PausedState -> R.string.Resume
                is RunningState -> R.string.Pause
                IdleState -> R.string.Start
            }

            val actionIcon = when(state) {
                is RunningState -> android.R.drawable.ic_media_pause
                else -> android.R.drawable.ic_media_play
            }

            b_3.add(
                j_2(
                    if (actionIcon == 0) null else IconCompat.a(actionIcon),
                    k_2.c(context.getString(actionStringId)),
                    actionPendingIntent,
                    Bundle(),
                    null,
                    null,
                    false,
                    false
                )
            )

            // Save is offered only while paused or running.
            if (
                state !is IdleState
            ) {
                val actionPendingIntent = PendingIntent.getBroadcast(
                    context,
                    3673,
                    Intent("SoundMeterSaveMeasurementsActionKey"). apply {
                        setPackage(context.packageName)
                    },
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                b_3.add(
                    j_2(
                        IconCompat.a(android.R.drawable.ic_menu_save),
                        k_2.c(context.getString(R.string.Save)),
                        actionPendingIntent,
                        Bundle(),
                        null,
                        null,
                        false,
                        false
                    )
                )
            }

            val stopPendingIntent = PendingIntent.getBroadcast(
                context,
                3673,
                Intent("SoundMeterStopServiceAction"). apply {
                    setPackage(context.packageName)
                },
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            b_3.add(
                j_2(
                    IconCompat.a(android.R.drawable.ic_menu_close_clear_cancel),
                    k_2.c(context.getString(R.string.Close)),
                    stopPendingIntent,
                    Bundle(),
                    null,
                    null,
                    false,
                    false
                )
            )
        }

        return builder.b()

    }

    val toggleAction = com.facebook.internal.c_2(6, this)

}
