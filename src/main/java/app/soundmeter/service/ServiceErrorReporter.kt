package app.soundmeter.service

import android.Manifest
import android.app.Service
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import app.lifecycle.AppLifecycleTracker
import app.support.CommonHelpers
import com.quanoria.android.apps.soundmeter.R

/**
 * Reports the measuring service's errors to the user (moved here from BaseDecoder's companion).
 */
object ServiceErrorReporter {
    fun reportError(service: Service, msg: String, throwable: Error) {
        val activity = requireNotNull(AppLifecycleTracker.instance).currentFragmentActivity
        // Only an activity at least STARTED can show the error in its UI; otherwise a
        // notification is posted through the service.
        if (activity != null && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            CommonHelpers.showActivityErrorDialog(activity, msg, throwable)
        } else {
            notifyError(service, msg)
        }
    }

    // Posted on the service's notification channel under its own id, beside the service's
    // notification (3673). From API 33 on it needs the POST_NOTIFICATIONS permission.
    private fun notifyError(service: Service, msg: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(service, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            val notification = NotificationCompat.Builder(service, "SoundMeterNotificationId")
                .setSmallIcon(R.drawable.status_bar_icon)
                .setContentTitle(service.getString(R.string.error))
                .setContentText(msg)
                .setAutoCancel(true)
                .build()
            NotificationManagerCompat.from(service).notify(3674, notification)
        }
    }
}
