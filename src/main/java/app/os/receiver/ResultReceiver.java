package app.os.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    final Handler handler = null;
    ResultListener receiver;

    ResultReceiver(Parcel in) {
        // Rebuilt from the binder that writeToParcel wrote, so results sent here reach the
        // original receiver.
        this.receiver = ResultListener.Stub.asInterface(in.readStrongBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Creates the callback binder lazily, under the lock, so concurrent writes share one
        // binder.
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new CallbackReceiver();
            }
            parcel.writeStrongBinder(this.receiver.asBinder());
        }
    }

    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    class CallbackReceiver extends ResultListener.Stub {
        @Override
        public void onResult(int resultCode, Bundle resultData) {
            // handler is always null here, so onReceiveResult runs directly on the thread that
            // delivered the result.
            Handler h = ResultReceiver.this.handler;
            if (h != null) {
                h.post(new ResultTask(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }

    class ResultTask implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultTask(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }
}
