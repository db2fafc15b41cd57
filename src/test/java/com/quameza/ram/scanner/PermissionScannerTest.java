package com.quameza.ram.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

import org.robolectric.RuntimeEnvironment;

import com.quameza.ram.scanner.models.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionScannerTest {

    /** Installs (or, with install false, only builds) a package asking for the given permissions. */
    public static PackageInfo install(String packageName, int flags, boolean install, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = "App " + packageName;
        info.applicationInfo.flags = flags;
        if (install)
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    private static ScanResult judgeInstalled(String packageName) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return PermissionScanner.judge(context,
                context.getPackageManager().getPackageInfo(packageName, PermissionScanner.PACKAGE_FLAGS), null);
    }

    @Test
    public void reportsOnlyRiskyPermissionsOfPackagesNotExcluded() throws Exception {
        install("com.example.clean", 0, true, "android.permission.INTERNET", "android.permission.CAMERA");
        // An accessibility service is declared through the permission that binds it.
        PackageInfo risky = install("com.example.spy", 0, false, "android.permission.INTERNET",
                "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.READ_SMS");
        ServiceInfo service = new ServiceInfo();
        service.name = "com.example.spy.Watcher";
        service.packageName = risky.packageName;
        service.permission = "android.permission.BIND_ACCESSIBILITY_SERVICE";
        service.applicationInfo = risky.applicationInfo;
        risky.services = new ServiceInfo[]{service};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(risky);
        install("ru.zdevs.zarchiver", 0, true, "android.permission.SEND_SMS");

        ScanResult clean = judgeInstalled("com.example.clean");
        assertFalse(clean.isReported());

        ScanResult spy = judgeInstalled("com.example.spy");
        assertTrue(spy.isReported());
        assertEquals(Arrays.asList("android.permission.READ_SMS", "android.permission.BIND_ACCESSIBILITY_SERVICE",
                "android.permission.SYSTEM_ALERT_WINDOW"), spy.getFoundPermissions());
        assertEquals("App com.example.spy", spy.getLabel());
        assertTrue(spy.isInstalled());

        assertFalse(judgeInstalled("ru.zdevs.zarchiver").isReported());
    }
}
