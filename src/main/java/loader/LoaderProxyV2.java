/*
 * Both methods write the same payload: a context handle, a module name, a version and an extra
 * handle, in that order. Each passes it to j0, reads the returned strong binder through y5.b.m0,
 * and recycles the reply. Only the call code differs, 2 for createModuleCached and 3 for
 * createModuleForced.
 */
package loader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class LoaderProxyV2 extends G5.a_2 {
    public final y5.a_2 createModuleCached(y5.b context, String moduleName, int version, y5.b extra) throws RemoteException {
        Parcel parcel = l0();
        I5.a_2.c(parcel, context);
        parcel.writeString(moduleName);
        parcel.writeInt(version);
        I5.a_2.c(parcel, extra);
        Parcel reply = j0(parcel, 2);
        y5.a_2 asInterface = y5.b.m0(reply.readStrongBinder());
        reply.recycle();
        return asInterface;
    }

    public final y5.a_2 createModuleForced(y5.b context, String moduleName, int version, y5.b extra) throws RemoteException {
        Parcel parcel = l0();
        I5.a_2.c(parcel, context);
        parcel.writeString(moduleName);
        parcel.writeInt(version);
        I5.a_2.c(parcel, extra);
        // Apart from this code, the request is byte-for-byte the same as in createModuleCached.
        Parcel reply = j0(parcel, 3);
        y5.a_2 asInterface = y5.b.m0(reply.readStrongBinder());
        reply.recycle();
        return asInterface;
    }

    public LoaderProxyV2(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
