package com.quameza.ram.Update_done.AutoBooster;

import android.telephony.PhoneStateListener;

/**
 * Keeps the current call state in the static inCall, which AutoBoosterManager checks before
 * boosting.
 */
public class CallStateMonitor extends PhoneStateListener {

    public static Boolean inCall = false ;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        //Call state changed
        if (state == 1 || state == 2){
            inCall = true ;
            // A call releases any waiting booster and home listeners in screen-off or multi mode.
            if (AutoBoosterManager.screenOffMode || AutoBoosterManager.multiMode){
                if (AutoBoosterManager.boosterListener != null)
                    AutoBoosterManager.boosterListener.complete(true);

                if (AutoBoosterManager.homeListener != null)
                    AutoBoosterManager.homeListener.complete(true);
            }
        }
        if (state == 0) {
            inCall = false ;
        }
        System.out.println("MyDebug Stats :" + state );
    }
}
