/*
 * Tracks in the static inCall whether a call is ringing or active, and AutoBoosterManager checks
 * it before opening the booster screen. When a call starts during screen-off or multi mode, it
 * completes the booster and home triggers to end that run.
 */
package com.quameza.ram.Update_done.AutoBooster;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallStateMonitor extends PhoneStateListener {

    public static Boolean inCall = false ;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        //Call state changed
        if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK){
            inCall = true ;
            if (AutoBoosterManager.screenOffMode || AutoBoosterManager.multiMode){
                if (AutoBoosterManager.boosterListener != null)
                    AutoBoosterManager.boosterListener.complete(true);

                if (AutoBoosterManager.homeListener != null)
                    AutoBoosterManager.homeListener.complete(true);
            }
        }
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            inCall = false ;
        }
        System.out.println("MyDebug Stats :" + state );
    }
}
