/*
 * Static helpers that give callers one entry point to the cafe purchase screens and to FilePicker,
 * with no state of their own.
 */
package com.quameza.ram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quameza.ram.cafeOnly.cafePruches.cafe_pruches;
import com.quameza.ram.cafeOnly.cafePruches.limit_dialog_cafe;
import com.quameza.ram.filepicker.FilePicker;

/**
 * Thin forwarding wrappers around the cafe activities and FilePicker.
 */
public class CafeNavigator {

    /**
     * Starts the activity from the context given. A non-Activity context would need
     * FLAG_ACTIVITY_NEW_TASK, which is not added here.
     */
    public static void openCafeActivity(Context context) {
        Intent intent = new Intent(context, cafe_pruches.class);
        context.startActivity(intent);
    }

    public static void openLimitDialog(Context context) {
        Intent intent = new Intent(context, limit_dialog_cafe.class);
        context.startActivity(intent);
    }

    /**
     * Hands the request code and context to FilePicker unchanged; the result handling lives there.
     */
    public static void onStorageAccessResult(int requestCode, Context context) {
        FilePicker.onStorageAccessResult(requestCode, context);
    }

    public static void onPermissionResult(int requestCode, Context context, int[] grantResults) {
        FilePicker.onPermissionResult(requestCode, context, grantResults);
    }

    public static void openFilePicker(Context context, Activity activity) {
        FilePicker.openFilePicker(context, activity);
    }
}
