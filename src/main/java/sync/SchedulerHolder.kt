package sync

import java.util.concurrent.ScheduledExecutorService

/** The scheduler the sync runs on; the Application sets it before anything asks for the sync. */
object SchedulerHolder {
    @JvmField
    var scheduler: ScheduledExecutorService? = null
}
