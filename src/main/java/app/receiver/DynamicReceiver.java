/*
 * Base for trackers that listen for broadcasts while registered. Subclasses supply the
 * IntentFilter and an onReceive handler. register and unregister attach and detach one receiver
 * object on the tracker's context.
 */
package app.receiver;

import app.fragments.FragmentStore;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import logging.Logger;

public abstract class DynamicReceiver extends StateTracker {

    public DynamicReceiver(Context context, FragmentStore fragmentStore) {
        super(context, fragmentStore);
    }

    /**
     * One receiver per tracker, built with this tracker; it is final because unregisterReceiver
     * must get the same object that registerReceiver got.
     */
    public final com.facebook.internal.c_2 receiver = new com.facebook.internal.c_2(8, this);

    public abstract IntentFilter createIntentFilter();

    public abstract void onReceive(Intent intent);

    @Override
    public final void register() {
        Logger.instance.debug(TrackerLogging.TAG, getClass().getSimpleName() + ": registering receiver");
        IntentFilter intentFilter = createIntentFilter();
        // A new filter is built from the subclass on every register call, so changes in
        // createIntentFilter take effect at the next registration.
        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    public final void unregister() {
        Logger.instance.debug(TrackerLogging.TAG, getClass().getSimpleName() + ": unregistering receiver");
        com.facebook.internal.c_2 receiver = this.receiver;
        context.unregisterReceiver(receiver);
    }
}
