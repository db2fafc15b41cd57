/*
 * Runs as a foreground service whose low-importance ongoing notification is set up in onCreate,
 * before any start command is handled. Each onStartCommand rereads the realTime preference: when
 * it is off the service stops and asks for no restart; when it is on the package-added listener is
 * registered once and the service asks to be restarted if killed. onDestroy unregisters the
 * listener and removes the notification.
 */
package com.quameza.ram.AntiVirus.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.quameza.ram.AntiVirus.receiver.AppListener;
import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

/**
 * Real-time protection. From Android 8 a manifest receiver no longer gets PACKAGE_ADDED, so this
 * foreground service registers AppListener for it at run time while the "realTime" preference is
 * on, and unregisters it when it is destroyed.
 */
public class RealTimeService extends Service {

    /**
     * Channel that createChannel creates on Android 8 and later; NotificationCompat ignores it on
     * older versions.
     */
    static final String CHANNEL_ID = "antivirus_realtime";
    /**
     * foregroundService_s uses 24.
     */
    static final int NOTIFICATION_ID = 25;

    private AppListener appListener;

    @Override
    public void onCreate() {
        super.onCreate();
        createChannel();
        Notification notification = buildNotification();
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read on every start, including a sticky restart, so turning the preference off takes
        // effect at the next start command.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("realTime", false)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        registerAppListener();
        return START_STICKY;
    }

    void registerAppListener() {
        // The null check keeps repeated start commands from registering a second receiver; below
        // Android 8 nothing is registered here.
        if (appListener != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        appListener = new AppListener();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // PACKAGE_ADDED carries the new app as a package: URI, so without this scheme the filter
        // would match nothing.
        filter.addDataScheme("package");
        // PACKAGE_ADDED comes from the system, which still reaches a not-exported receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(appListener, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(appListener, filter);
    }

    void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.av_channel_realtime), NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Tapping it opens the antivirus tab.
     */
    Notification buildNotification() {
        Intent intent = new Intent(this, TabsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Key", "Antivirus");
        // FLAG_IMMUTABLE exists only from API 23; with FLAG_UPDATE_CURRENT, a rebuilt notification
        // updates the existing PendingIntent with request code NOTIFICATION_ID.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, flags);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.antivirus1_white)
                .setContentTitle(getString(R.string.av_realtime_on))
                .setContentText(getString(R.string.av_realtime_on_text))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .build();
    }

    @Override
    public void onDestroy() {
        // Stays null below Android 8 and when no start command registered it; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        if (appListener != null) {
            unregisterReceiver(appListener);
            appListener = null;
        }
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }
}
