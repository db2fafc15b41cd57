/*
 * Periodic worker that stops foregroundService_s only when "key_notification" is enabled (default
 * true) and StartActivityOnBootReceiver.lastEventTime is older than periodSeconds. It sets the
 * static restartPending flag, clears handler messages 2 and 1, stops the service, waits two
 * seconds, then clears the flag. The service is not started again from here.
 */
package com.quameza.ram.Update_done.forgrond;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorkManager_periodic extends Worker {

    Context appContext;
    /**
     * 57600 seconds is 16 hours; doWork multiplies it by 1000, giving a threshold of 57,600,000
     * ms, which fits in an int.
     */
    int periodSeconds = 57600;

    public MyWorkManager_periodic(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        this.appContext = appContext;

    }

    @Override
    public ListenableWorker.Result doWork() {
        SharedPreferences notificationPrefs = appContext.getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);
        boolean isChecked = notificationPrefs.getBoolean("key_notification", true);


        // Example: if lastEventTime was 10 hours ago the condition fails and nothing happens; at
        // 17 hours it passes.
        if (isChecked &&  StartActivityOnBootReceiver.lastEventTime < (System.currentTimeMillis() - 1000 * periodSeconds)){

            try {
                Intent serviceIntent = new Intent(appContext, foregroundService_s.class);

                try {
                    foregroundService_s.restartPending = true;
                    foregroundService_s.handler.removeMessages(2);
                    foregroundService_s.handler.removeMessages(1);
                    appContext.stopService(serviceIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // restartPending stays true during this wait; if the sleep is interrupted, the
                // outer catch skips the reset below and the flag stays true.
                Thread.sleep(2000);

                foregroundService_s.restartPending = false;

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Success is returned whether the condition held or not and whether any exception was
        // caught.
        return ListenableWorker.Result.success();
    }

}
