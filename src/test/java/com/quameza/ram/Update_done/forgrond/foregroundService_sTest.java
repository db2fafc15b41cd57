/*
 * Tests the service behind the persistent notification. It covers the RAM reading and its refresh,
 * the buttons, the torch slot, the bazaarBuild layout with call tracking, and the restart after
 * boot, destruction, the alarm or a stalled refresh. setUp resets static flags, installs a
 * WorkManager that runs work on the calling thread, and sets memory to 1536 of 4096 MiB. The
 * notification is read from NotificationManager and its RemoteViews are inflated into a
 * FrameLayout. That lets each button be clicked, and the service intent it sends is passed back to
 * the service by hand. A stalled refresh is simulated by moving
 * StartActivityOnBootReceiver.lastEventTime into the past.
 */
package com.quameza.ram.Update_done.forgrond;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.work.*;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.quameza.ram.AntiVirus.services.RealTimeService;
import com.quameza.ram.R;
import com.quameza.ram.Update_done.AutoBooster.AutoBoosterManager;
import com.quameza.ram.Update_done.AutoBooster.CallStateMonitor;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.MySplash;
import com.quameza.ram.Update_done.forgroundActivites.BatterySaver;
import com.quameza.ram.Update_done.forgroundActivites.CpuCooler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class foregroundService_sTest {
    /**
     * Action of the intent that starts the service, checked on each restart path below.
     */
    static final String START = "com.quameza.ram.action.startforeground";
    Application app;
    ServiceController<foregroundService_s> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TabsActivity.libreAvEnabled = true;
        TabsActivity.bazaarBuild = false;
        TabsActivity.cacheCleanMode = false;
        foregroundService_s.startRequested = false;
        foregroundService_s.restartPending = false;
        StartActivityOnBootReceiver.handler = null;
        StartActivityOnBootReceiver.lastEventTime = 0L;
        AutoBoosterManager.lockAutoEnabled = false;
        CallStateMonitor.inCall = false;
        // Android's start-up provider initialises WorkManager; Robolectric does not run it, so a
        // fresh one that runs work on the calling thread is installed for each test.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // setDelegate makes WorkManager.getInstance return this instance until tearDown clears it.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        setMemory(1536, 4096);
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
    }

    void setMemory(long availMb, long totalMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Shifting left by 20 multiplies by 2^20, turning MiB into bytes: 1536 << 20 is
        // 1,610,612,736.
        info.availMem = availMb << 20;
        info.totalMem = totalMb << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void create() {
        service = Robolectric.buildService(foregroundService_s.class).create();
        idle(10);
    }

    Notification notification() {
        // Reads the notification posted under id 24.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(24);
    }

    View shown() {
        // Inflates a fresh copy of the latest RemoteViews on each call, so texts and visibilities
        // reflect the newest update.
        return notification().contentView.apply(app, new FrameLayout(app));
    }

    String text(int id) {
        return ((TextView) shown().findViewById(id)).getText().toString();
    }

    /** Taps a button of the notification and hands the service the intent it sent. */
    Intent tap(int id) {
        // Clears earlier starts so getNextStartedService returns the intent this click sent.
        shadowOf(app).clearStartedServices();
        shown().findViewById(id).performClick();
        // The click only records the pending intent's start; passing it to onStartCommand runs the
        // service's handling of the button.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // Null when the button opened no activity, as with the torch.
        return shadowOf(app).getNextStartedActivity();
    }

    String started(Intent intent) {
        // Yields null both for a missing intent and for one without a component.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    void notificationsOff() {
        app.getSharedPreferences("NotificationFile", 0).edit().putBoolean("key_notification", false).apply();
    }

    @Test
    public void notificationShowsRamInUseEvery10SecondsInLightAndDarkLook() {
        create();
        // assertSame shows the posted notification is the same object passed to startForeground.
        assertSame(notification(), shadowOf(service.get()).getLastForegroundNotification());
        // 1536 MiB free of 4096: 37% available, 63% used.
        assertEquals("63%", text(R.id.progerssTextFor));
        setMemory(1024, 4096);
        idle(9000);
        // With 1024 of 4096 MiB now free, 9 s still shows the old 63%; the 10 s refresh then shows
        // 75%, since 1024 is 25% of 4096.
        assertEquals("63%", text(R.id.progerssTextFor));
        ((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setNightMode(UiModeManager.MODE_NIGHT_YES);
        idle(1000);
        assertEquals("75%", text(R.id.progerssTextFor));
        // Night mode swaps which progress view is visible and sets the dark text colour.
        assertEquals(View.VISIBLE, shown().findViewById(R.id.progress_fornight).getVisibility());
        assertEquals(View.INVISIBLE, shown().findViewById(R.id.progress_forwhite).getVisibility());
        assertEquals(app.getColor(R.color.fordarkNotif_white), ((TextView) shown().findViewById(R.id.progerssTextFor)).getCurrentTextColor());
    }

    @Test
    public void buttonsOpenTheAppBoostCleanCoolerSaverAndAntivirus() {
        create();
        assertEquals(MySplash.class.getName(), started(tap(R.id.MainImageForgrund)));
        assertEquals(PreStartACC_Forgrund.class.getName(), started(tap(R.id.progress_forwhite)));
        // The boost button sets startRequested and leaves cache mode off; the clean button opens
        // the same screen with cache mode on.
        assertTrue(foregroundService_s.startRequested);
        assertFalse(TabsActivity.cacheCleanMode);
        assertEquals(PreStartACC_Forgrund.class.getName(), started(tap(R.id.Cleaner_forgrund)));
        assertTrue(TabsActivity.cacheCleanMode);
        assertEquals(CpuCooler.class.getName(), started(tap(R.id.Cooler_forgrund)));
        assertEquals(BatterySaver.class.getName(), started(tap(R.id.battery_forground)));
        // With libreAvEnabled the torch slot opens the antivirus tab, named by the "Key" extra.
        Intent antivirus = tap(R.id.Torch_forground);
        assertEquals(TabsActivity.class.getName(), started(antivirus));
        assertEquals("Antivirus", antivirus.getStringExtra("Key"));
    }

    @Test
    public void torchSlotTurnsEveryFlashOnAndOff() {
        // With the antivirus flag off, the same slot acts as a torch.
        TabsActivity.libreAvEnabled = false;
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Two cameras with a flash show that the tap switches both, not just the first.
        for (String id : new String[] {"0", "1"}) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
            shadowOf(cameras).addCamera(id, characteristics);
        }
        create();
        assertEquals("Torch", text(R.id.torch_forgrund_text));
        // A torch tap opens no activity.
        assertNull(tap(R.id.Torch_forground));
        assertTrue(shadowOf(cameras).getTorchMode("0") && shadowOf(cameras).getTorchMode("1"));
        tap(R.id.Torch_forground);
        assertFalse(shadowOf(cameras).getTorchMode("0") || shadowOf(cameras).getTorchMode("1"));
    }

    @Test
    public void persianEditionUsesItsLayoutAndFollowsCalls() {
        TabsActivity.bazaarBuild = true;
        create();
        // bazaarBuild selects the _fa layout.
        assertEquals(R.layout.custrom_push_8plus2_fa, notification().contentView.getLayoutId());
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(CallStateMonitor.inCall);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(CallStateMonitor.inCall);
        // After destroy an off-hook state leaves inCall false, so the service no longer follows
        // calls once it is gone.
        service.destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(CallStateMonitor.inCall);
    }

    @Test
    public void bootStartsTheNotificationAndRealTimeServices() {
        // With realTime set in the default preferences, boot starts RealTimeService before the
        // notification service, and nothing else.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("realTime", true).apply();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(10);
        assertEquals(RealTimeService.class.getName(), started(shadowOf(app).getNextStartedService()));
        assertEquals(foregroundService_s.class.getName(), started(shadowOf(app).getNextStartedService()));
        assertNull(shadowOf(app).getNextStartedService());
        // With key_notification false, boot starts neither service.
        notificationsOff();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(10);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void screenOnAndOffDriveTheAutoBoosterAndTheStalledServiceWatchdog() {
        create();
        // Screen off sets lockAutoEnabled and screen on clears it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(10);
        assertTrue(AutoBoosterManager.lockAutoEnabled);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(10);
        assertFalse(AutoBoosterManager.lockAutoEnabled);
        // The refresh runs every 10 s, so the watchdog 20 s later leaves the service alone.
        idle(20000);
        assertNull(shadowOf(app).getNextStoppedService());
        // Its refresh stalled over 600 s ago: it is restarted.
        foregroundService_s.handler.removeMessages(2);
        // 601 s back is one second past the 600 s limit.
        StartActivityOnBootReceiver.lastEventTime = System.currentTimeMillis() - 601000;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Just over 20 s, so the watchdog armed by this screen-on broadcast has run.
        idle(20010);
        assertEquals(foregroundService_s.class.getName(), started(shadowOf(app).getNextStoppedService()));
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void destroyedServiceIsRestartedByMyWorkManagerWhileNotificationsAreOn() {
        // Created and destroyed at once; the destruction queues a restart through MyWorkManager,
        // which runs inline with the executors from setUp.
        Robolectric.buildService(foregroundService_s.class).create().destroy();
        idle(10);
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());
        // A restart already under way is not doubled, once.
        foregroundService_s.restartPending = true;
        Robolectric.buildService(foregroundService_s.class).create().destroy();
        idle(10);
        assertNull(shadowOf(app).getNextStartedService());
        // The flag is spent on the skipped restart and cleared.
        assertFalse(foregroundService_s.restartPending);
        notificationsOff();
        // With notifications off, destruction brings no restart.
        Robolectric.buildService(foregroundService_s.class).create().destroy();
        idle(10);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void startArmsTheRestartAlarmAndThePeriodicCheck() throws Exception {
        create();
        // Created twice, yet one periodic entry remains, so the work is enqueued as unique work.
        create();
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("MyWorkManager_periodic").get().size());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ScheduledAlarm alarm = restartAlarm(alarms);
        // The restart alarm is set more than 55 s ahead.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 55000);
        // The alarm's receiver stops the service, starts it again 5 s later and re-arms itself.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(alarm);
        idle(10);
        assertEquals(foregroundService_s.class.getName(), started(shadowOf(app).getNextStoppedService()));
        // The receiver has armed the alarm again.
        assertNotNull(restartAlarm(alarms));
        idle(5000);
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());

        // The periodic check stops a service whose refresh stalled for 16 h.
        MyWorkManager_periodic check = new MyWorkManager_periodic(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null));
        // A current lastEventTime leaves the service running.
        StartActivityOnBootReceiver.lastEventTime = System.currentTimeMillis();
        check.doWork();
        assertNull(shadowOf(app).getNextStoppedService());
        // 17 × 3600 × 1000 is 61,200,000 ms, an hour past the 16 h limit.
        StartActivityOnBootReceiver.lastEventTime = System.currentTimeMillis() - 17 * 3600 * 1000L;
        check.doWork();
        assertEquals(foregroundService_s.class.getName(), started(shadowOf(app).getNextStoppedService()));
        // Stopping from the periodic check leaves restartPending false.
        assertFalse(foregroundService_s.restartPending);

        notificationsOff();
        // With notifications off, the alarm neither stops nor restarts the service, even after 6
        // s.
        alarms.fireAlarm(restartAlarm(alarms));
        idle(6000);
        assertNull(shadowOf(app).getNextStoppedService());
        assertNull(shadowOf(app).getNextStartedService());
    }

    ScheduledAlarm restartAlarm(ShadowAlarmManager alarms) {
        // Finds the alarm whose PendingIntent targets MyBroadcastReceiver, or null when none is
        // scheduled.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (MyBroadcastReceiver.class.getName().equals(started(shadowOf(alarm.operation).getSavedIntent()))) {
                return alarm;
            }
        }
        return null;
    }
}
