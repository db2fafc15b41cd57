package app.stats;

import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface StatsObserver extends IInterface {
    void onStatsReceived(PackageStats statsPkg, boolean succeeded);

    /**
     * Handles callbacks under the IPackageStatsObserver descriptor. The string must match what the
     * caller writes, or enforceInterface rejects the call.
     */
    public static abstract class Stub extends Binder implements StatsObserver {
        public Stub() {
            attachInterface(this, "android.content.pm.IPackageStatsObserver");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("android.content.pm.IPackageStatsObserver");
                    return true;
                case 1:
                    data.enforceInterface("android.content.pm.IPackageStatsObserver");
                    // Reads in the sender's order: a presence int, then the PackageStats only when
                    // that int is nonzero, then the success flag as an int.
                    onStatsReceived(data.readInt() != 0 ? PackageStats.CREATOR.createFromParcel(data) : null, data.readInt() != 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
