/*
 * Wraps an IBinder as a RemoteBinder, passing the binder, string and int to BaseProxy.
 */
package app.binder;

import android.os.IBinder;

import ipc.BaseProxy;

public final class RemoteBinderProxy extends BaseProxy implements RemoteBinder {

    public RemoteBinderProxy(final IBinder iBinder, final String str, final int n) {
        super(iBinder, str, n);
    }
}
