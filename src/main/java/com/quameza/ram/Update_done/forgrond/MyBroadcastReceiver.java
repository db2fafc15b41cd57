/*
 * On each alarm broadcast, when "key_notification" in "NotificationFile" is true (absent counts as
 * true), stops foregroundService_s, posts a start with the startforeground action 5000 ms later,
 * and calls scheduleAlarm again. When the flag is false, nothing is stopped or started and this
 * receiver does not call scheduleAlarm.
 */
package com.quameza.ram.Update_done.forgrond;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

public class MyBroadcastReceiver extends BroadcastReceiver {
    SharedPreferences notificationPrefs;
    /**
     * Seconds passed to scheduleAlarm each time the broadcast is handled with notifications
     * enabled.
     */
    int intervalSeconds = 60;

    @Override
    public void onReceive(Context context, Intent intent) {

        System.out.println("My_tag onReceive alarm");

        notificationPrefs = context.getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);
        boolean isChecked = notificationPrefs.getBoolean("key_notification", true);



        if (isChecked){
            Intent serviceIntent = new Intent(context, foregroundService_s.class);
            context.stopService(serviceIntent);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    Intent startIntent = new Intent(context, foregroundService_s.class);
                    startIntent.setAction("com.quameza.ram.action.startforeground");
                    context.startService(startIntent);
                }
            }, 5000);





            foregroundService_s.scheduleAlarm(intervalSeconds, context);
        }




    }
}
