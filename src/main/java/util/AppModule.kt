package util

import android.content.Context
import app.lifecycle.AppLifecycleTracker
import format.TimeFormatter
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The values the singleton module provides; the Application sets [context] first of all. */
object AppModule {
    lateinit var context: Context

    /** Background work of the data and sync managers. */
    val executor: Executor = Executors.newSingleThreadExecutor()

    /** The shared formatter of levels, dates and durations. */
    val timeFormatter = TimeFormatter()

    val lifecycleTracker: AppLifecycleTracker get() = requireNotNull(AppLifecycleTracker.instance)
}
