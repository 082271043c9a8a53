/*
 * Binder stub that receives IFido2AppCallbacks transactions and completes the task source given at
 * construction. Transaction code 1 carries an optional Status and an optional PendingIntent; once
 * both are read and no bytes are left over, TaskCompleter.complete gets them together with the
 * task source. Every other call code is declined by returning false.
 */
package auth.fido;

import common.TextUtils2;

import parcels.ParcelSupport;

import tasks.TaskCompleter;

import android.app.PendingIntent;
import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class Fido2CallbackStub extends Binder implements IInterface {
    public final TaskCompletionSource taskSource;

    public Fido2CallbackStub(TaskCompletionSource taskCompletionSource) {
        super();
        this.taskSource = taskCompletionSource;
        // attachInterface registers this descriptor so that an in-process queryLocalInterface
        // returns this object directly.
        attachInterface(this, "com.google.android.gms.fido.fido2.internal.regular.IFido2AppCallbacks");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 16777215 is Binder.LAST_CALL_TRANSACTION; codes above it are system transactions that
        // Binder.onTransact handles, and if it declines one, the code != 1 check below returns
        // false.
        if(code > 16777215) {
            if(super.onTransact(code, data, reply, flags)) {
                return true;
            }
        }
        else {
            // enforceInterface throws SecurityException when the caller wrote a different
            // descriptor token at the head of the parcel.
            data.enforceInterface("com.google.android.gms.fido.fido2.internal.regular.IFido2AppCallbacks");
        }

        if(code != 1) {
            return false;
        }

        Parcelable.Creator statusCreator = Status.CREATOR;
        int parcelFlags = ParcelSupport.flags;
        // Each nullable parcelable is preceded by an int flag: 0 means null, anything else means
        // the object follows, so the read order must match the writer's order.
        Status status = (data.readInt() == 0 ? null : ((Status)statusCreator.createFromParcel(data)));

        Parcelable.Creator intentCreator = PendingIntent.CREATOR;

        PendingIntent intent = (PendingIntent)(data.readInt() == 0 ? null : ((PendingIntent)intentCreator.createFromParcel(data)));

        // Leftover bytes mean the sender's layout differs from the one read here, so the call is
        // rejected before the task is completed.
        int unreadSize = data.dataAvail();
        if(unreadSize > 0) {
            throw new BadParcelableException(TextUtils2.format(unreadSize, "Parcel data not fully consumed, unread size: "));
        }

        TaskCompleter.complete(status, intent, this.taskSource);

        return true;
    }
}
