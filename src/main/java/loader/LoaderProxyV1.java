/*
 * Each method fills the Parcel returned by l0() with a context handle, a module name, and either a
 * version or a flag and id. It passes the parcel to j0 with a method-specific code: 2, 8, 4 or 7.
 * It then reads a strong binder from the reply, turns that binder into a y5.a_2 through y5.b.m0,
 * and recycles the reply.
 */
package loader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class LoaderProxyV1 extends G5.a_2 {

    public final y5.a_2 createModule(y5.b context, String moduleName, int version) throws RemoteException {
        Parcel parcel = l0();
        // The write order must match the order in which the receiving side reads, so these writes
        // cannot be reordered.
        I5.a_2.c(parcel, context);
        parcel.writeString(moduleName);
        parcel.writeInt(version);
        Parcel reply = j0(parcel, 2);
        y5.a_2 asInterface = y5.b.m0(reply.readStrongBinder());
        // The binder is read out before recycling, because the reply must not be touched after
        // recycle.
        reply.recycle();
        return asInterface;
    }

    public final y5.a_2 createModuleWithExtra(y5.b context, String moduleName, int version, y5.b extra) throws RemoteException {
        Parcel parcel = l0();
        I5.a_2.c(parcel, context);
        parcel.writeString(moduleName);
        parcel.writeInt(version);
        // The extra handle goes after the version. Apart from that and code 8, this matches
        // createModule.
        I5.a_2.c(parcel, extra);
        Parcel reply = j0(parcel, 8);
        y5.a_2 asInterface = y5.b.m0(reply.readStrongBinder());
        reply.recycle();
        return asInterface;
    }

    public final y5.a_2 queryModule(y5.b context, String moduleName, int version) throws RemoteException {
        Parcel parcel = l0();
        I5.a_2.c(parcel, context);
        parcel.writeString(moduleName);
        parcel.writeInt(version);
        Parcel reply = j0(parcel, 4);
        y5.a_2 asInterface = y5.b.m0(reply.readStrongBinder());
        reply.recycle();
        return asInterface;
    }

    public final y5.a_2 createModuleWithFlag(y5.b context, String moduleName, boolean flag, long id) throws RemoteException {
        Parcel parcel = l0();
        I5.a_2.c(parcel, context);
        parcel.writeString(moduleName);
        // The boolean travels as an int, 1 for true and 0 for false, followed by the id as a long.
        parcel.writeInt(flag ? 1 : 0);
        parcel.writeLong(id);
        Parcel reply = j0(parcel, 7);
        y5.a_2 asInterface = y5.b.m0(reply.readStrongBinder());
        reply.recycle();
        return asInterface;
    }

    public LoaderProxyV1(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
