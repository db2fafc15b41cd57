package app.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsCallback extends IInterface {

    void handleNavigationEvent(int navigationEvent, Bundle extras);

    void handleChannelReady(Bundle extras);

    void handlePostMessage(String message, Bundle extras);

    void handleExtraCallback(String callbackName, Bundle args);

    void handleRelationshipResult(int status, Uri requestedOrigin, boolean result, Bundle extras);

    /**
     * Binder endpoint for the ICustomTabsCallback descriptor. Codes are matched by number with the
     * caller, not by case order, so renumbering a case breaks the other side.
     */
    public static abstract class Stub extends Binder implements CustomTabsCallback {
        public Stub() {
            attachInterface(this, "android.support.customtabs.ICustomTabsCallback");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                     int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("android.support.customtabs.ICustomTabsCallback");
                    return true;
                case 2:
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    // Each nullable Parcelable is preceded by an int flag. Zero means null, and no
                    // further data was written for that value.
                    handleNavigationEvent(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    // The reply holds only the no-exception header because these methods return
                    // nothing.
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    handleChannelReady(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    handlePostMessage(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    handleExtraCallback(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    // Reads in the sender's order: status, the flagged Uri, the result as an int,
                    // then the flagged Bundle.
                    handleRelationshipResult(data.readInt(), data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null, data.readInt() != 0, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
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
