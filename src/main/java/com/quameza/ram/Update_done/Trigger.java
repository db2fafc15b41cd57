/*
 * Completion flag with one optional callback: complete stores the flag and calls the callback
 * synchronously each time; setCallback never replays an earlier completion.
 */
package com.quameza.ram.Update_done;

public class Trigger {
    public interface Callback {
        void onComplete();
    }

    private boolean done = false;
    private Callback callback;

    public boolean isDone() {
        return done;
    }

    public void complete(boolean done) {
        this.done = done;
        if (callback != null) {
            callback.onComplete();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
