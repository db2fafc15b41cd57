/*
 * Keeps a foreground notification with a memory-use gauge and shortcut buttons on screen, and
 * turns taps on those buttons into actions. onCreate builds the RemoteViews and gives each button
 * a PendingIntent that restarts this same service with its own action. It then creates the
 * channel, calls startForeground, registers a screen receiver, arms an alarm and a periodic work
 * check, and starts the main-looper ServiceHandler. That handler ticks every 10 s, refreshing the
 * used-memory percentage and switching the notification's light or dark look to match the system
 * night mode. onStartCommand handles each button action, mostly by launching an activity and
 * collapsing system dialogs, and onDestroy detaches listeners and may enqueue a one-time work
 * request.
 */
package com.quameza.ram.Update_done.forgrond;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.quameza.ram.R;
import com.quameza.ram.Update_done.AutoBooster.AutoBoosterManager;
import com.quameza.ram.Update_done.AutoBooster.CallStateMonitor;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.MySplash;
import com.quameza.ram.Update_done.forgroundActivites.BatterySaver;
import com.quameza.ram.Update_done.forgroundActivites.CpuCooler;
import com.quameza.ram.old.BackgroundStartHelper;

import java.util.concurrent.TimeUnit;

/**
 * Most state lives in instance fields shared by onCreate, the handler and onStartCommand; the
 * static fields expose the live context, the handler and two flags to other classes.
 */
public class foregroundService_s extends Service {

    /**
     * Re-posts the current notification under notificationId; it relies on notificationManager,
     * which is assigned only in updateMemoryInfo.
     */
    private void refreshNotification() {
        notificationManager.notify(notificationId, notification);
    }
     /**
      * Schedules a one-shot RTC_WAKEUP broadcast to MyBroadcastReceiver the given number of
      * seconds from now, e.g. 60 gives now + 60 000 ms. The same request code and intent give an
      * equal PendingIntent on every call, so AlarmManager replaces any alarm still pending instead
      * of adding a second one.
      */
     public static void scheduleAlarm(int seconds, Context context) {
        Intent intent = new Intent(context, MyBroadcastReceiver.class);
        PendingIntent pendingIntent = null;
        // Apps targeting Android 12 must state a PendingIntent's mutability, so FLAG_IMMUTABLE is
        // passed there; earlier versions take 0.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 11111, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        else{
            pendingIntent = PendingIntent.getBroadcast(context,11111, intent, 0);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (seconds * 1000), pendingIntent);
    }
    /**
     * channelId must match between createChannel and the builder in buildForegroundNotification,
     * or on Android 8+ the notification has no channel to post into.
     */
    String channelName="Phone_Booster";
    String channelId="phone_booster_channel";
    /**
     * One id is used by startForeground and by every notify call, so each update replaces the
     * foreground notification instead of adding a second one.
     */
    int notificationId= 24;
    /**
     * Preference key in the NotificationFile preferences where saveLastSaveHour stores whole hours
     * since the epoch.
     */
    public static String lastSaveHoursKey="LastSaveHoures";
    /**
     * Set to the running service in onCreate; the handler reads system settings through it.
     */
    public static Context appContext;
    /**
     * Assigned in onCreate before the first message is sent; handleMessage schedules its next tick
     * through this static reference.
     */
    public static ServiceHandler handler;
    /**
     * Set true by the start and cleaner actions in onStartCommand; nothing in this class resets
     * it.
     */
    public static Boolean startRequested=false;
    /**
     * Read and cleared in onDestroy: when true, that one destroy skips enqueueing the restart
     * work.
     */
    public static Boolean restartPending=false;
    /**
     * Held so onDestroy can unregister the same receiver instance that registerScreenReceiver
     * registered.
     */
    StartActivityOnBootReceiver screenReceiver;



    //region Variables
    Boolean darkMode=false;
    /**
     * Last torch state set through the notification's torch button; the camera itself is not
     * queried.
     */
    Boolean torchOn=false ;
    NotificationManager notificationManager;
    /**
     * A single listener instance is kept, because TelephonyManager.listen with LISTEN_NONE
     * detaches only the object passed to it.
     */
    CallStateMonitor phoneStateListener=new CallStateMonitor();

    /**
     * Shared view of the notification: initRemoteViews creates it, setPendingIntents binds its
     * clicks, and the handler and the torch branch change it before each re-post.
     */
    RemoteViews notificationView;
    Notification notification;
    NotificationChannel notificationChannel;
    /**
     * Runs on the main looper and, as an inner class, calls the service's updateMemoryInfo and
     * changeDarkModeIfNeed directly. Message 1 starts the loop and message 2 is the repeating
     * tick.
     */
    public class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    System.out.println("My_tag S_START");
                    // Clearing both kinds first means repeated starts leave a single pending tick
                    // rather than parallel chains.
                    foregroundService_s.handler.removeMessages(1);
                    foregroundService_s.handler.removeMessages(2);
                    // The first tick follows almost at once, after 1 ms.
                    foregroundService_s.handler.sendEmptyMessageDelayed(2, 1);
                    break;
                case 2:

                    try {
                        // Only logs the screen-off timeout; a missing setting raises
                        // SettingNotFoundException, which is caught and logged as an error.
                        System.out.println("Auto_Booster_Manager : TimeOut : "+ Settings.System.getInt(foregroundService_s.appContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
                    } catch (Exception e) {
                        System.out.println("Auto_Booster_Manager : TimeOut : "+ "Error");
                        e.printStackTrace();
                    }
                    System.out.println("My_tag S_REPEAT");
                        // Stamps the current time on each tick, so
                        // StartActivityOnBootReceiver.lastEventTime falls no more than about 10 s
                        // behind while the loop runs.
                        StartActivityOnBootReceiver.lastEventTime =System.currentTimeMillis();
                        // Removing before re-sending leaves one tick queued, even if a tick and a
                        // start message overlap.
                        foregroundService_s.handler.removeMessages(2);
                        foregroundService_s.handler.sendEmptyMessageDelayed(2, 10000);
                        // updateMemoryInfo must come first: it assigns notificationManager, which
                        // changeDarkModeIfNeed and refreshNotification then use.
                        updateMemoryInfo();
                        changeDarkModeIfNeed();
                        break;
            }

        }
    }
    //endregion

    public static void saveLastSaveHour(Context context){
        // Whole hours since the epoch by integer division, e.g. 18 000 000 ms gives 18 000 s and
        // then 5 hours; leftover minutes are dropped.
        long currentHours=(long) (System.currentTimeMillis()/1000)/3600;
        SharedPreferences preferences=context.getSharedPreferences("NotificationFile",MODE_PRIVATE);
        preferences.edit().putLong(lastSaveHoursKey,currentHours).apply();
    }
    /**
     * Acts only when the system night mode differs from the last applied look, so icons, colours
     * and gauges are rewritten once per switch, not on every tick. darkMode starts false from
     * initRemoteViews, so on a light system the first tick changes nothing and the layout stays as
     * inflated.
     */
    void changeDarkModeIfNeed(){
        System.out.println("my_Tag ChangeDarkModeIfNeed");
        System.out.println("my_Tag " + darkMode +" "+ isNightMode());
        if (darkMode!=isNightMode()){
            darkMode=isNightMode();
            System.out.println("my_Tag "+ darkMode);
            if (darkMode){
                notificationView.setInt(R.id.layout, "setBackgroundResource", R.color.fordarkNotif_background);

                // The Torch_forground slot shows the antivirus icon when TabsActivity.libreAvEnabled is set,
                // matching the action bound to it in setPendingIntents.
                if (TabsActivity.libreAvEnabled) {
                    notificationView.setImageViewResource(R.id.Torch_forground, R.drawable.antivirus1_white);
                }
                else {
                    notificationView.setImageViewResource(R.id.Torch_forground, R.drawable.torch_icon_darkmode);
                }
                notificationView.setImageViewResource(R.id.Cleaner_forgrund, R.drawable.brooma_fordark);
                notificationView.setImageViewResource(R.id.Cooler_forgrund, R.drawable.snow_fordark);
                notificationView.setImageViewResource(R.id.battery_forground, R.drawable.battery_fordark);
                notificationView.setTextColor(R.id.Cleaner_forgrund_text, getResources().getColor(R.color.fordarkNotif_white));
                notificationView.setTextColor(R.id.cooler_forgrund_text, getResources().getColor(R.color.fordarkNotif_white));
                notificationView.setTextColor(R.id.saver_forgrund_text, getResources().getColor(R.color.fordarkNotif_white));
                notificationView.setTextColor(R.id.torch_forgrund_text, getResources().getColor(R.color.fordarkNotif_white));
                notificationView.setTextColor(R.id.booster_forgrund_text, getResources().getColor(R.color.fordarkNotif_white));
                notificationView.setTextColor(R.id.progerssTextFor, getResources().getColor(R.color.fordarkNotif_white));

                // Only one of the two progress bars is visible per mode; updateMemoryInfo fills
                // both with the same value, so swapping visibility is all a mode change needs.
                notificationView.setViewVisibility(R.id.progress_fornight, View.VISIBLE);
                notificationView.setViewVisibility(R.id.progress_forwhite, View.INVISIBLE);
                // The dark look is posted at once, while the light look below is re-posted after a
                // 1 s delay through refreshNotification.
                notificationManager.notify(notificationId,notification);
            }
            else{
                notificationView.setInt(R.id.layout, "setBackgroundResource", R.color.colorwhite);
                if (TabsActivity.libreAvEnabled) {
                    notificationView.setImageViewResource(R.id.Torch_forground, R.drawable.antivirus1_blue);
                }
                else {
                    notificationView.setImageViewResource(R.id.Torch_forground, R.drawable.torch_icon);
                }
                notificationView.setImageViewResource(R.id.Cleaner_forgrund, R.drawable.brooma_forwhite);
                notificationView.setImageViewResource(R.id.Cooler_forgrund, R.drawable.snow_forwhait);
                notificationView.setImageViewResource(R.id.battery_forground, R.drawable.battery_forwhite);
                notificationView.setTextColor(R.id.Cleaner_forgrund_text, getResources().getColor(R.color.forwhiteNotif_blue));
                notificationView.setTextColor(R.id.cooler_forgrund_text, getResources().getColor(R.color.forwhiteNotif_blue));
                notificationView.setTextColor(R.id.saver_forgrund_text, getResources().getColor(R.color.forwhiteNotif_blue));
                notificationView.setTextColor(R.id.torch_forgrund_text, getResources().getColor(R.color.forwhiteNotif_blue));
                notificationView.setTextColor(R.id.booster_forgrund_text, getResources().getColor(R.color.forwhiteNotif_blue));
                notificationView.setTextColor(R.id.progerssTextFor, getResources().getColor(R.color.forwhiteNotif_blue));

                notificationView.setViewVisibility(R.id.progress_fornight, View.INVISIBLE);
                notificationView.setViewVisibility(R.id.progress_forwhite, View.VISIBLE);
                // new Handler() binds to the current thread's looper, which is the main looper
                // because this runs from ServiceHandler.
                new Handler().postDelayed(() -> refreshNotification(), 1000);
            }
        }

    }
    // NightMode
    Boolean isNightMode(){
        // Only MODE_NIGHT_YES counts as night; automatic or custom modes, and any failure reading
        // the service, return false.
        Boolean result=false;
        try {
               result= ((UiModeManager) getSystemService(Context.UI_MODE_SERVICE))
                       .getNightMode() == UiModeManager.MODE_NIGHT_YES;
           } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    /**
     * Switches the torch off on every camera id that reports a flash unit. Below Android 6 there
     * is no torch API, so a toast is shown instead; camera errors are caught and only printed.
     */
    public void turnOffTorch(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               CameraManager  cameraManager = (CameraManager) getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
                String[] ids = cameraManager.getCameraIdList();
                for (String id : ids) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                    if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)){
                        cameraManager.setTorchMode(id, false);
                        characteristics = cameraManager.getCameraCharacteristics(id);
                    }
                }
            } else {
                Toast.makeText(this,R.string.NotWorkOnLoli,Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Mirror of turnOffTorch that switches the torch on for each camera with a flash, with the
     * same version check and error handling.
     */
    public void turnOnTorch() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager cameraManager = (CameraManager) getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
                String[] ids = cameraManager.getCameraIdList();
                for (String id : ids) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                    if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)){
                        cameraManager.setTorchMode(id, true);
                        characteristics = cameraManager.getCameraCharacteristics(id);
                    }
                }
            } else {
                Toast.makeText(this,R.string.NotWorkOnLoli,Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts or stops call-state callbacks on the one phoneStateListener instance.
     */
    void setPhoneListening(Boolean on){
        if (on){
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).
                    listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        else {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).
                    listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * The bazaar build gets fa and every other build en; initRemoteViews compares the result with
     * en to pick the matching layout.
     */
    String getLanguageCode() {
        String languageCode = "";
        if (TabsActivity.bazaarBuild) {
            languageCode = "fa";
        } else {
            languageCode = "en";
        }
        return languageCode;
    }



    /**
     * Order matters: the views must exist before setPendingIntents binds clicks to them, and the
     * channel must exist before startForeground posts into it. appContext is set first because the
     * handler reads settings through it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("onCreate forground");
        appContext=this;
        saveLastSaveHour(this);
        initRemoteViews();
        setPendingIntents();
        createChannel();
        buildForegroundNotification();
        registerScreenReceiver();
        // Arms MyBroadcastReceiver's alarm (it re-arms itself every 60 s) and the 16 h
        // MyWorkManager_periodic check. KEEP leaves a check already queued in place; its first run
        // waits a period too, as a run now would find lastEventTime unset and stop this service.
        scheduleAlarm(60, this);
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("MyWorkManager_periodic", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(MyWorkManager_periodic.class, 16, TimeUnit.HOURS)
                        .setInitialDelay(16, TimeUnit.HOURS).build());
        // The handler is created after the notification is posted, so its first tick has a
        // notification to update.
        handler = new ServiceHandler(Looper.getMainLooper());
        handler.sendEmptyMessage(1);
        // Must stay consistent with the same TabsActivity.bazaarBuild check in onDestroy, or the listener is
        // not detached.
        if (TabsActivity.bazaarBuild) {
            setPhoneListening(true);
        }
    }

    /**
     * Screen on, screen off and unlock broadcasts reach only receivers registered at runtime, so
     * this one lives as long as the service and is removed in onDestroy.
     */
    void registerScreenReceiver() {
        screenReceiver = new StartActivityOnBootReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Resets darkMode to false so the first handler tick compares the system mode with a known
     * starting look.
     */
    void initRemoteViews() {
        darkMode=false;
        if (getLanguageCode().equals("en")) {
            notificationView = new RemoteViews(this.getPackageName(), R.layout.custrom_push_8plus2);
        } else {
            notificationView = new RemoteViews(this.getPackageName(), R.layout.custrom_push_8plus2_fa);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notificationView.setViewVisibility(R.id.Cleaner_forgrund, View.GONE);
            notificationView.setViewVisibility(R.id.Cleaner_forgrund_text, View.GONE);
        }
        // Without TabsActivity.libreAvEnabled the shared slot becomes the torch button.
        if (!TabsActivity.libreAvEnabled) {
            notificationView.setImageViewResource(R.id.Torch_forground, R.drawable.torch_icon);
            notificationView.setTextViewText(R.id.torch_forgrund_text, "Torch");
        }
    }

    /**
     * Builds the persistent notification around notificationView and promotes the service to the
     * foreground with it. On Android 8+ the channel's IMPORTANCE_LOW decides how it is shown, and
     * PRIORITY_MAX takes effect only on older versions.
     */
    void buildForegroundNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder
                .setOngoing(true)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setSmallIcon(R.drawable.logo7)
                .setCustomContentView(notificationView);
        builder.setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_SERVICE);
        notification = builder.build();
        startForeground(notificationId, notification);
    }
    /**
     * Channels exist only from Android 8. Calling createNotificationChannel again for an existing
     * id keeps the settings the user already chose, so this can repeat on every onCreate.
     */
    void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }
    }


    /**
     * Shows used RAM as a whole percentage on both progress bars and the label. Example: 1536 MB
     * free of 4096 MB gives 37.5, cast to 37, so 63% is shown; cutting off the free share's
     * fraction rounds the used share up. Any failure is caught and printed, and the previous
     * values stay.
     */
    void updateMemoryInfo() {
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            int availableMemory = (int) (memoryInfo.availMem / (1024 * 1024));
            int totallMemory = (int) (memoryInfo.totalMem / (1024 * 1024));
            double percentAvail = ((double) availableMemory / totallMemory) * 100;
            int usedMemPercent=100-(int) percentAvail;
            notificationView.setProgressBar(R.id.progress_fornight, 100, usedMemPercent, false);
            notificationView.setProgressBar(R.id.progress_forwhite, 100, usedMemPercent, false);
            notificationView.setTextViewText(R.id.progerssTextFor, usedMemPercent + "%");
            // This is the only place notificationManager is assigned; the dark-mode code relies on
            // it having run.
            notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            try {
               notificationManager.notify(notificationId, notification);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try{
            // A START_STICKY restart can deliver a null intent, so a null intent or action just
            // keeps the service running.
            if (intent == null || intent.getAction() == null) {
                return START_STICKY;
            }
            // Each action is tested in its own if; the action strings all differ, so at most one
            // branch runs per call.
            if (intent.getAction().equals("com.quameza.ram.action.AmainMenuActivty")) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    try {
                        // On Android 12+ BackgroundStartHelper.start is called before each launch
                        // from here; a failure is only printed and the launch is still tried.
                        BackgroundStartHelper.start(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A launch from a service needs FLAG_ACTIVITY_NEW_TASK because there is no calling
                // task to join.
                Intent launchIntent = new Intent(this, MySplash.class);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(launchIntent);
                    // Collapses the notification shade after the launch. The launch comes first in
                    // the same try, so a refused broadcast cannot stop the activity from opening.
                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //Anti virus
            if (intent.getAction().equals("com.quameza.ram.action.Antivirus")) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    try {
                        BackgroundStartHelper.start(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent launchIntent = new Intent(this, TabsActivity.class);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.putExtra("Key","Antivirus");
                try {
                    startActivity(launchIntent);
                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //region Torch

                if (intent.getAction().equals("com.quameza.ram.action.ATorch")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // torchOn flips on each tap, so two taps return the torch and its icon to
                        // off.
                        if (torchOn==false) {
                            torchOn=true;
                            turnOnTorch();
                            notificationView.setImageViewResource(R.id.Torch_forground,R.drawable.torch_icon_on);
                            // No branch in onStartCommand matches this action, so that call only
                            // returns START_STICKY and keeps the service started.
                            Intent serviceIntent = new Intent(this, foregroundService_s.class);
                            serviceIntent.setAction("com.quameza.ram.action.startforeground");
                            startService(serviceIntent);
                        }
                        else {
                            torchOn=false;
                            turnOffTorch();
                            // The off icon follows the current look, using darkMode as set by the
                            // last handler tick.
                            if (darkMode) {
                                notificationView.setImageViewResource(R.id.Torch_forground,R.drawable.torch__fordark);
                            }
                            else{
                                notificationView.setImageViewResource(R.id.Torch_forground,R.drawable.torch_forwhait);
                            }
                            Intent serviceIntent = new Intent(this, foregroundService_s.class);
                            serviceIntent.setAction("com.quameza.ram.action.startforeground");
                            startService(serviceIntent);}
                    }
                    else {
                        // Below Android 6 a toast replaces the toggle and torchOn stays unchanged.
                        Toast.makeText(this,R.string.so_sorry,Toast.LENGTH_LONG).show();

                    }
                    // Re-posts under the same id so the changed torch icon appears; a failure here
                    // is ignored.
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    try {
                        manager.notify(notificationId, notification);
                    }catch (Exception  e){}
                }

                //endregion

                //region Start
                if (intent.getAction().equals("com.quameza.ram.action.start")) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                        try {
                            BackgroundStartHelper.start(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The start and cleaner actions both open PreStartACC_Forgrund. They differ
                    // only in TabsActivity.cacheCleanMode, which is false here and true for the cleaner.
                    AutoBoosterManager.screenOffMode=false;
                    // These statics are shared with AutoBoosterManager and TabsActivity and are
                    // reset before each launch, so values left by an earlier run do not carry into
                    // this one.
                    AutoBoosterManager.multiMode=false;
                    startRequested=true;
                    TabsActivity.cacheCleanMode=false;
                    try {
                        Intent preStartIntent = new Intent(this, PreStartACC_Forgrund.class);
                        preStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(preStartIntent);
                        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    } catch (Exception e) {
                    }
                }
                //endregion

                //region Cleaner
                if (intent.getAction().equals("com.quameza.ram.action.ACleaner")) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    try {
                        BackgroundStartHelper.start(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                TabsActivity.cacheCleanMode = true;
                startRequested = true;
                try {
                    AutoBoosterManager.multiMode = false;
                    AutoBoosterManager.screenOffMode = false;
                    Intent preStartIntent = new Intent(this, PreStartACC_Forgrund.class);
                    preStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(preStartIntent);
                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                } catch (Exception e) {
                }
            }
            //endregion

            //region Cooler
            if (intent.getAction().equals("com.quameza.ram.action.ACooler")) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    try {
                        BackgroundStartHelper.start(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Opens CpuCooler directly; unlike the start and cleaner actions, no shared flags
                // are set first.
                Intent coolerIntent = new Intent(this, CpuCooler.class);
                coolerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(coolerIntent);
                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                } catch (Exception e) {
                }
            }
            //endregion

            //region Battary
            if (intent.getAction().equals("com.quameza.ram.action.ABattery")) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    try {
                        BackgroundStartHelper.start(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent batteryIntent = new Intent(this, BatterySaver.class);
                batteryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(batteryIntent);
                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                } catch (Exception e) {
                }
            }
            //endregion

        }catch (Exception e){
            e.printStackTrace();
        }

        return START_STICKY;
    }

    /**
     * Enqueues one MyWorkManager run with no constraints and no unique name, so each call adds a
     * separate request.
     */
    public static void scheduleWork(Context context) {
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(MyWorkManager.class)
                .build();
        WorkManager.getInstance(context).enqueue(workRequest);
    }

    /**
     * Every button gets a PendingIntent that starts this service with its own action, which
     * onStartCommand handles. All use request code 0, but PendingIntents are also matched on the
     * intent's action, so the seven stay distinct rather than replacing one another.
     */
    void setPendingIntents() {
        PendingIntent pendingMain;
        PendingIntent pendingStart;
        PendingIntent pendingCleaner;
        PendingIntent pendingCooler;
        PendingIntent pendingBattery;
        PendingIntent pendingAntivirus;
        PendingIntent pendingTorch;




        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_IMMUTABLE meets the Android 12 rule that each PendingIntent state its
            // mutability.
            int flag=PendingIntent.FLAG_IMMUTABLE;
            Intent intentMain = new Intent(this, foregroundService_s.class);
            intentMain.setAction("com.quameza.ram.action.AmainMenuActivty");
            pendingMain=PendingIntent.getService(this,0,intentMain,flag);
            //startCleaner
            Intent intentStart = new Intent(this, foregroundService_s.class);
            intentStart.setAction("com.quameza.ram.action.start");
            pendingStart=PendingIntent.getService(this,0,intentStart,flag);
            // PreAcc Cleaner
            Intent intentCleaner = new Intent(this, foregroundService_s.class);
            intentCleaner.setAction("com.quameza.ram.action.ACleaner");
            pendingCleaner=PendingIntent.getService(this,0,intentCleaner,flag);
            //region Cooler
            //PreAccCooler
            Intent intentCooler = new Intent(this, foregroundService_s.class);
            intentCooler.setAction("com.quameza.ram.action.ACooler");
            pendingCooler=PendingIntent.getService(this,0,intentCooler,flag);
            //endregion
            //region Battery
            //BatterySaver
            Intent intentBatterySaver = new Intent(this, foregroundService_s.class);
            intentBatterySaver.setAction("com.quameza.ram.action.ABattery");
            pendingBattery=PendingIntent.getService(this,0,intentBatterySaver,flag);
            //endregion
            //region Antivirus
            //Antivirus
            Intent intentAntivirus = new Intent(this, foregroundService_s.class);
            intentAntivirus.setAction("com.quameza.ram.action.Antivirus");
            pendingAntivirus=PendingIntent.getService(this,0,intentAntivirus,flag);
            //endregion
            //region Torch
            Intent intentTorch = new Intent(this, foregroundService_s.class);
                intentTorch.setAction("com.quameza.ram.action.ATorch");
            pendingTorch=PendingIntent.getService(this,0,intentTorch,flag);
            //endregion
        } else {
                    // FLAG_CANCEL_CURRENT discards any PendingIntent left from an earlier onCreate
                    // for the same action and creates a fresh one.
                    int flag=PendingIntent.FLAG_CANCEL_CURRENT;
                    Intent intentMain = new Intent(this, foregroundService_s.class);
                    intentMain.setAction("com.quameza.ram.action.AmainMenuActivty");
                    pendingMain=PendingIntent.getService(this,0,intentMain,flag);
                    //startCleaner
                    Intent intentStart = new Intent(this, foregroundService_s.class);
                    intentStart.setAction("com.quameza.ram.action.start");
                    pendingStart=PendingIntent.getService(this,0,intentStart,flag);
                    // PreAcc Cleaner
                    Intent intentCleaner = new Intent(this, foregroundService_s.class);
                    intentCleaner.setAction("com.quameza.ram.action.ACleaner");
                    pendingCleaner=PendingIntent.getService(this,0,intentCleaner,flag);
                    //region Cooler
                    //PreAccCooler
                    Intent intentCooler = new Intent(this, foregroundService_s.class);
                    intentCooler.setAction("com.quameza.ram.action.ACooler");
                    pendingCooler=PendingIntent.getService(this,0,intentCooler,flag);
                    //endregion
                    //region Battery
                    //BatterySaver
                    Intent intentBatterySaver = new Intent(this, foregroundService_s.class);
                    intentBatterySaver.setAction("com.quameza.ram.action.ABattery");
                    pendingBattery=PendingIntent.getService(this,0,intentBatterySaver,flag);
                    //endregion
                    //region Antivirus
                    //Antivirus
                    Intent intentAntivirus = new Intent(this, foregroundService_s.class);
                    intentAntivirus.setAction("com.quameza.ram.action.Antivirus");
                    pendingAntivirus=PendingIntent.getService(this,0,intentAntivirus,flag);
                    //endregion
                    Intent intentTorch = new Intent(this, foregroundService_s.class);
                    intentTorch.setAction("com.quameza.ram.action.ATorch");
                    pendingTorch=PendingIntent.getService(this,0,intentTorch,flag);

                }


        // The main image opens the splash screen through the AmainMenuActivty action.
        notificationView.setOnClickPendingIntent(R.id.MainImageForgrund, pendingMain);
        // Both progress bars get the start action because only one of them is visible at a time,
        // depending on the mode.
        notificationView.setOnClickPendingIntent(R.id.progress_fornight, pendingStart);
        notificationView.setOnClickPendingIntent(R.id.progress_forwhite, pendingStart);
        notificationView.setOnClickPendingIntent(R.id.Cleaner_forgrund, pendingCleaner);
        notificationView.setOnClickPendingIntent(R.id.Cooler_forgrund, pendingCooler);
        notificationView.setOnClickPendingIntent(R.id.battery_forground, pendingBattery);
        // The Torch_forground slot opens the antivirus when TabsActivity.libreAvEnabled is set and toggles the
        // torch otherwise. This must agree with the icon chosen in initRemoteViews and
        // changeDarkModeIfNeed.
        if (TabsActivity.libreAvEnabled) notificationView.setOnClickPendingIntent(R.id.Torch_forground,pendingAntivirus);
        else
            notificationView.setOnClickPendingIntent(R.id.Torch_forground, pendingTorch);
    }

    @Override
    public void onDestroy() {

        // Errors while detaching the listener are ignored so that destruction continues.
        try {
            if (TabsActivity.bazaarBuild)
                setPhoneListening(false);
        } catch (Exception ex) {}

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets the restart logic below still run.
        try {
            if(screenReceiver!=null)
                unregisterReceiver(screenReceiver);
        }
        catch (IllegalArgumentException e ) {e.printStackTrace();}


        SharedPreferences notificationPreference = getSharedPreferences("NotificationFile", MODE_PRIVATE);
        // With notifications enabled (key_notification, default true) and no pending-restart flag,
        // one MyWorkManager run is enqueued. Either way restartPending ends false, so a true flag
        // suppresses just this one enqueue.
        if (notificationPreference.getBoolean("key_notification", true)&& restartPending==false) {
            restartPending=false;
            scheduleWork(this);
            }
        else {restartPending=false;}
        super.onDestroy();
    }
}
