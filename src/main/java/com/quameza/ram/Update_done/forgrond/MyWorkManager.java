/*
 * Restarts foregroundService_s without any condition. It removes messages 2 and 1 from the
 * service's static handler, stops the service, then starts it again with the startforeground
 * action. Stopping and starting sit in separate try blocks, so an exception thrown while stopping
 * still lets the start run. It always reports success.
 */
package com.quameza.ram.Update_done.forgrond;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorkManager extends Worker {

    Context appContext;

    public MyWorkManager(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        this.appContext = appContext;
    }

    @Override
    public ListenableWorker.Result doWork() {
        Intent serviceIntent = new Intent(appContext, foregroundService_s.class);

        try {
            foregroundService_s.handler.removeMessages(2);
            foregroundService_s.handler.removeMessages(1);
            appContext.stopService(serviceIntent);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {

            Intent startIntent = new Intent(appContext, foregroundService_s.class);
            startIntent.setAction("com.quameza.ram.action.startforeground");
            appContext.startService(startIntent);

        }catch (Exception e){
            e.printStackTrace();
        }

        return ListenableWorker.Result.success();
    }

}
