/*
 * Reacts to screen-on, screen-off and user-present broadcasts, and for any other action starts the
 * real-time and foreground services. Nothing runs when the key_notification preference is off. A
 * static ReceiverHandler on the main looper runs a two-step restart. Message 2, sent 20 s after
 * screen-on, checks lastEventTime and then sends message 1, which stops foregroundService_s and
 * starts it again. Screen-off cancels both messages.
 */
package com.quameza.ram.Update_done.forgrond;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.quameza.ram.AntiVirus.services.RealTimeService;
import com.quameza.ram.Update_done.AutoBooster.AutoBoosterManager;

public class StartActivityOnBootReceiver extends BroadcastReceiver {

    /**
     * Static and created once, so later broadcasts can cancel messages that earlier ones sent.
     */
    public static ReceiverHandler handler;
    /**
     * Millisecond timestamp, not written in this file. Message 2 restarts the service only when it
     * is older than delaySeconds.
     */
    public static Long lastEventTime = 0L;
    int delaySeconds = 600;
    /**
     * The handler is an inner instance created once and reads this field from the receiver that
     * created it.
     */
    Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler ==null){
            handler = new ReceiverHandler(Looper.getMainLooper());
        }
        try {
        this.context=context;
        System.out.println("intent.getAction"+intent.getAction());


        SharedPreferences sharedPreferences = context.getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("key_notification", true)) {
            return;
        }

            // Screen-on clears lockAutoEnabled, schedules the restart check, tests whether
            // periodic work is due and runs the booster in its screen-on mode.
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                AutoBoosterManager.lockAutoEnabled = false;

                System.out.println("ACTION_SCREEN_ON");
                scheduleNotification();
                checkNotificationDue();
                AutoBoosterManager.runAutoBooster(context, false);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    AutoBoosterManager.setScreenTimeout(false, true, context);
                }
                return;
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                AutoBoosterManager.lockAutoEnabled = true;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    AutoBoosterManager.setScreenTimeout(false, true, context);
                }

                System.out.println("ACTION_SCREEN_Off");
                AutoBoosterManager.runAutoBooster(context, true);
                try {
                    handler.removeMessages( 2);
                    handler.removeMessages(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)){
                System.out.println("MyDebug ACTION_USER_PRESENT");
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                if( keyguardManager.isKeyguardSecure()) {
                    System.out.println("MyDebug phone was unlocked");
                    AutoBoosterManager.lockErrorFlag = true;
                } else {
                    System.out.println("MyDebug phone was locked");
                }
                return;
            }
        // Reached for any other action. RealTimeService starts only from Android 8 with the
        // realTime setting on.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPref.getBoolean("realTime",false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    context.startService(new Intent(context, RealTimeService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            Intent i = new Intent(context, foregroundService_s.class);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                try {
                    context.startService(i);
                } catch (Exception ignore) {
                }
            } else {
                try {
                    context.startForegroundService(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){e.printStackTrace();}
    } catch (Exception e) {
        e.printStackTrace();
    }
    }

    /**
     * Re-checks key_notification, then replaces pending messages with one message 2 due in 20 000
     * ms, so repeated screen-ons restart the delay.
     */
    void scheduleNotification(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("key_notification", true)) {
            System.out.println("why no sound1");
            try {
                handler.removeMessages(2);
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(2,
                        1000*20);
                System.out.println("why no sound2"); } catch(Exception e){e.printStackTrace();}
            }
    }
    public class ReceiverHandler extends Handler {
        public ReceiverHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sets restartPending, clears the service handler's messages and stops the
                // service, then starts it with the start-foreground action. The start still runs
                // if the stop step throws.
                case 1:
                    foregroundService_s.restartPending =  true;
                    Intent i = new Intent(context, foregroundService_s.class);
                    try {
                         foregroundService_s.handler.removeMessages(2);
                        foregroundService_s.handler.removeMessages(1);
                        context.stopService(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    i = new Intent(context, foregroundService_s.class);
                    i.setAction("com.quameza.ram.action.startforeground");
                    context.startService(i);
                    break;


                case 2:
                    // Example: with delaySeconds 600, lastEventTime must be earlier than now minus
                    // 600 000 ms, and the default 0 passes.
                    if (lastEventTime  < (System.currentTimeMillis() - delaySeconds*1000)) {
                        try {
                            handler.removeMessages(2);
                            handler.removeMessages(1);
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
            }
        }
        }

    /**
     * Compares whole hours since the epoch with the hour stored under lastSaveHoursKey (default
     * 1). Only a gap above 7 schedules work. Example: stored 480000 passes at 480008 and fails at
     * 480007.
     */
    void checkNotificationDue(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);
        System.out.println("last " + sharedPreferences.getLong(foregroundService_s.lastSaveHoursKey, 1)+" Now "+System.currentTimeMillis()/ 1000 / 3600+" "+(System.currentTimeMillis() / 1000 / 3600 >sharedPreferences.getLong( foregroundService_s.lastSaveHoursKey, 1) + 7));
        if (System.currentTimeMillis() / 1000 / 3600 > sharedPreferences.getLong( foregroundService_s.lastSaveHoursKey, 1) + 7 ) {
            foregroundService_s.restartPending =  true;
            foregroundService_s.scheduleWork(context);
        }
    }
}
