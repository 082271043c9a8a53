/*
 * Runs one of several unrelated operations on obj, picked by ordinal when the object is invoked,
 * and returns that operation's result. The value-producing cases return the view-tree lifecycle's
 * coroutine scope of a BallView, a list of paired items, a serial descriptor, a polymorphic
 * serializer or a sound-measurement DAO. Cases 6 and 7 change work state inside database
 * transactions, then hand the stored work to WorkScheduler. The cast on obj must match the
 * ordinal, or a ClassCastException follows. An ordinal outside 1 to 8 does nothing and yields
 * Unit.
 */
package app.talvilio

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import android.os.Build
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.database.SoundMeasurementDao_Impl
import app.descriptors.PolymorphicSerializerImpl
import app.descriptors.SerialDescriptorHolder
import app.descriptors.UnitSerialKind
import app.enqueue.EnqueueHelpers
import app.items.ItemList
import app.items.ListItem
import app.jobs.JobSchedulerHelper
import app.jobs.JobSchedulerProvider
import app.ads.preload.SwitchLambda
import app.serialhelpers.DescriptorHelpers
import app.serialhelpers.UnitDescriptorHolder
import app.serializers.SoundDataHolder
import app.work.WorkManagerHolder
import app.work.WorkScheduler
import com.quanoria.android.apps.soundmeter.model.database.SoundDatabase_Impl
import com.quanoria.android.apps.soundmeter.ui.front.BallView

/**
 * The branches of the merged switch that nothing calls (ordinals 1 to 8), moved out of
 * [ServiceAction].
 */
class ServiceActionUnused(
    val ordinal: Int,
    val obj: Any?
) : () -> Any? {
    override fun invoke(): Any? {
        when(ordinal) {
            // The scope exists only once the view has a view-tree lifecycle owner, as when it is
            // attached under one; otherwise this throws IllegalArgumentException.
            8 -> return ((obj as BallView).findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope
                ?: throw IllegalArgumentException("Required value was null."))
            // Joins each even-indexed item with the item that follows it
            2 -> return (obj as ItemList).items
                .filterIndexed { index, _ -> index % 2 == 0 }
                .mapIndexed { index, item ->
                    val evenItem = (obj as ItemList).items[index * 2]
                    // With items [a, b, c], the even-indexed items are a and c; index 0 reads a
                    // and b and gives "a/b", and index 1 reads items[2] = c and finds no items[3],
                    // so c is kept as it is.
                    val oddItem = (obj as ItemList).items.getOrNull(index * 2 + 1)
                    if (oddItem != null) {
                        // Only the label is joined; the value and detail come from the odd item
                        // alone.
                        ListItem(evenItem.label + "/" + oddItem.label,
                            oddItem.value, oddItem.detail)
                    } else {
                        evenItem
                    }
                }
            7 -> {
                val workManager = obj as WorkManagerHolder
                // On API 34 and up, every job of the scheduler that JobSchedulerProvider gives is
                // cancelled first; the per-job cancel below runs on every API level.
                if (Build.VERSION.SDK_INT >= 34) {
                    JobSchedulerProvider.getJobScheduler(
                        workManager.context).cancelAll()
                }
                val context: Context = workManager.context
                val jobScheduler: JobScheduler? =
                    context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?
                val pendingJobs: MutableList<JobInfo>? = JobSchedulerHelper.getPendingJobs(
                    context, jobScheduler)

                // A null or empty pending list skips the loop.
                if (!pendingJobs.isNullOrEmpty()) {
                    for (jobInfo in pendingJobs) {
                        JobSchedulerHelper.cancelJob(jobScheduler, jobInfo.id)
                    }
                }

                val workDatabase = workManager.workDatabase
                val workSpecDao = workDatabase.workSpecDao()
                val db = workSpecDao.database
                // Checked before the statement is taken, so a call from inside a suspending
                // transaction fails before anything is changed.
                db.assertNotSuspendingTransaction()

                // The statement comes from the DAO's shared pool and goes back in the outer
                // finally even when the update throws. The transaction ends first, and without
                // setTransactionSuccessful it rolls back.
                val stmt = workSpecDao.lock.acquire()
                try {
                    db.beginTransaction()
                    try {
                        stmt.executeUpdateDelete()
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                } finally {
                    workSpecDao.lock.release(stmt)
                }

                // Runs only after the transaction has ended, so the schedulers read the updated
                // rows.
                WorkScheduler.schedule(
                    workManager.configuration,
                    workDatabase,
                    workManager.schedulers
                )
            }
            6 -> {
                val op = obj as s1.m_2
                // The check gets a new, empty HashSet each time; a true result throws before
                // anything is written.
                if (s1.m_2.C(op, HashSet())) {
                    throw IllegalStateException("WorkContinuation has cycles ($op)")
                }
                val runExtras = op.b
                val db = runExtras.workDatabase
                val config = runExtras.configuration
                var needsScheduling = false
                // Both writes share one transaction, so a failure in either leaves neither
                // committed.
                db.beginTransaction()
                try {
                    com.facebook.appevents.n_2.e(db, config, op)
                    needsScheduling = EnqueueHelpers.enqueueContinuation(op)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
                // Scheduling happens only after the commit, and only when enqueueContinuation
                // returned true.
                if (needsScheduling) {
                    WorkScheduler.schedule(
                        config,
                        runExtras.workDatabase,
                        runExtras.schedulers)
                }
            }
            // A descriptor named "kotlin.Unit" of UnitSerialKind, with no type-parameter
            // descriptors, built through SwitchLambda case 20 over the holder.
            5 -> return android.support.v4.media.session.a_2.d("kotlin.Unit", UnitSerialKind,
                arrayOf(), SwitchLambda(20, obj as UnitDescriptorHolder))
            4 -> {
                val feature = obj as SerialDescriptorHolder
                return DescriptorHelpers.createElementDescriptor(
                    feature, feature.parameterDescriptors)
            }
            3 -> {
                // The descriptor built through SwitchLambda case 17 is paired with the holder's
                // baseClass to form the serializer.
                val descriptor = android.support.v4.media.session.a_2.d("kotlinx.serialization.Polymorphic",
                    k9.c_2.c, arrayOf(), SwitchLambda(17, obj as SoundDataHolder))
                return PolymorphicSerializerImpl(descriptor,
                    (obj as SoundDataHolder).baseClass)
            }
            // The DAO is bound to the given database instance.
            1 -> return SoundMeasurementDao_Impl(obj as SoundDatabase_Impl) as Any
        }
        // Branches 6 and 7 end here and yield Unit.
        return Unit
    }
}
