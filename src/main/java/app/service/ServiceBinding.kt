package app.service

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.CountDownLatch

/**
 * A [ServiceConnection] implementation that records the outcome of a service binding.
 *
 * If the service binding is successful, [binder] will refer to the retrieved service [IBinder]
 * instance.
 *
 * If the service binding is not successful, [binder] will remain as null.
 */
class ServiceBinding : ServiceConnection {

    /**
     * The [IBinder] instance that was retrieved from the bound service.
     */
    var binder: IBinder? = null
        private set

    /**
     * Counted down once [onServiceConnected] or [onNullBinding] has been called.
     */
    val connectedLatch = CountDownLatch(1)

    override fun onServiceConnected(name: ComponentName, serviceBinder: IBinder) {
        // The binder is assigned before the count-down, so a thread returning from await on
        // connectedLatch sees it set.
        this.binder = serviceBinder
        connectedLatch.countDown()
    }

    override fun onServiceDisconnected(name: ComponentName) {
        // Do nothing.
    }

    override fun onNullBinding(name: ComponentName) {
        // This releases waiters with binder still null, so a refused binding does not block them
        // forever.
        connectedLatch.countDown()
    }
}
