/*
 * Runs the APK scan from start to end. CafeNavigator opens the file picker, the test marks a
 * prepared spy.apk and presses select, and the scan task's results reach ResultActivity through
 * its static results field. setUp sends async task work to a list that the test runs itself, on
 * its own thread and at a point it chooses. The file is registered with the package manager as a
 * package asking for INTERNET and REQUEST_INSTALL_PACKAGES, and the report must flag only the
 * second. The other test covers a file deleted after marking and a refused storage permission.
 */
package com.quameza.ram.apk.tasks;

import static com.quameza.ram.TestApps.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.github.angads25.filepicker.model.FileListItem;
import com.github.angads25.filepicker.model.MarkedItemList;
import com.quameza.ram.AntiVirus.activities.ResultActivity;
import com.quameza.ram.CafeNavigator;
import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.scanner.models.ScanResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The APK scan, through the file picker the Antivirus tab opens (its button shows below API 30). */
@RunWith(RobolectricTestRunner.class)
public class SelectedFileTaskTest {

    /**
     * Work handed over by the async task executor, which pickApk runs in order.
     */
    private final List<Runnable> background = new ArrayList<>();
    private TabsActivity tabs;
    private File apk;

    @Before
    public void setUp() throws Exception {
        // Paused async tasks put their work in this list instead of on a thread.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // The picker's marked list and the earlier results are static and outlive a test, so both
        // are reset.
        MarkedItemList.clearSelectionList();
        ResultActivity.results = null;
        tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The device's shared storage volume, which Environment.isExternalStorageManager reads.
        ShadowEnvironment.addExternalDir("sdcard");
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // setPackageArchiveInfo makes the package manager read this path as the package info that
        // install builds for com.example.spy.
        apk = new File(storage, "spy.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        shadowOf(tabs.getPackageManager()).setPackageArchiveInfo(apk.getPath(),
                install("com.example.spy", 0, false, "android.permission.INTERNET", "android.permission.REQUEST_INSTALL_PACKAGES"));
    }

    /** Opens the picker, ticks the .apk and presses select. */
    private void pickApk(boolean deleteFirst) {
        // Both storage permissions are granted, so the picker opens without asking.
        shadowOf(tabs.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        CafeNavigator.openFilePicker(tabs, tabs);
        ListView list = ShadowDialog.getLatestDialog().findViewById(com.github.angads25.filepicker.R.id.fileList);
        // Marks the row named spy.apk by clicking it with a fresh view from the adapter.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((FileListItem) list.getAdapter().getItem(i)).getFilename().equals("spy.apk"))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Deleting after marking makes the task meet a missing file.
        if (deleteFirst)
            assertTrue(apk.delete());
        ShadowDialog.getLatestDialog().findViewById(com.github.angads25.filepicker.R.id.select).performClick();
        // Runs the queued work in order, including anything queued meanwhile, then delivers the
        // results posted to the main looper.
        while (!background.isEmpty())
            background.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedApkIsJudgedAndReported() {
        pickApk(false);
        Intent report = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), report.getComponent().getClassName());
        // The first result is the picked archive: not installed, with one flagged permission.
        ScanResult result = ResultActivity.results.get(0);
        assertEquals("com.example.spy", result.getPackageName());
        assertFalse(result.isInstalled());
        assertEquals(Arrays.asList("android.permission.REQUEST_INSTALL_PACKAGES"), result.getFoundPermissions());
    }

    @Test
    public void missingFileAndRefusedPermissionGiveTheirMessages() {
        pickApk(true);
        assertEquals(tabs.getString(R.string.file_does_not_exist), ShadowToast.getTextOfLatestToast());

        // With read storage refused, opening the picker asks for it with code 112 instead, and a
        // denied answer shows the permission message.
        shadowOf(tabs.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CafeNavigator.openFilePicker(tabs, tabs);
        assertEquals(112, shadowOf(tabs).getLastRequestedPermission().requestCode);
        tabs.onRequestPermissionsResult(112, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(tabs.getString(R.string.permission_denied_message), ShadowToast.getTextOfLatestToast());
    }
}
