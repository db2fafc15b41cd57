package app.os.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultListener extends IInterface {
    void onResult(int resultCode, Bundle resultData);

    /**
     * Stub for the IResultReceiver descriptor. asInterface uses the same string to find an
     * implementation in this process.
     */
    public static abstract class Stub extends Binder implements ResultListener {
        public Stub() {
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        /**
         * A null binder yields null. A binder from this process is returned as is, and any other
         * binder is wrapped in a Proxy.
         */
        public static ResultListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (iin != null && iin instanceof ResultListener) {
                return (ResultListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                     int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                case 1:
                    data.enforceInterface("android.support.v4.os.IResultReceiver");
                    // Reads the result code, then a presence int, and the Bundle only when that
                    // int is nonzero. No reply is written.
                    onResult(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ResultListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(int resultCode, Bundle resultData) {
            }
        }
    }
}
