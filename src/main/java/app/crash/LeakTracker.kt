/*
 * Records objects passed along with crashes in a weak set, and when tracking is enabled and
 * M_2.c() returns true, also saves a CrashShield diagnostic report.
 */
package app.crash

import com.facebook.M_2
import diagnostics.DiagnosticReport
import reporting.ReportKind
import app.support.CommonHelpersUnused
import java.util.Collections
import java.util.WeakHashMap

object LeakTracker {
    @JvmField
    val trackedObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())
    @JvmField
    var enabled: Boolean = false

    @JvmStatic
    fun reportCrash(e: Throwable?, obj: Any) {
        if (!enabled) {
            return
        }

        // Recorded before the M_2.c() check, so the object is tracked even when no report is
        // saved.
        trackedObjects.add(obj)
        if (M_2.c()) {
            CommonHelpersUnused.detectFeatureUsage(e)
            DiagnosticReport.create(e, ReportKind.CrashShield).save()
        }
    }

    @JvmStatic
    fun isTracked(obj: Any): Boolean = trackedObjects.contains(obj)
}
