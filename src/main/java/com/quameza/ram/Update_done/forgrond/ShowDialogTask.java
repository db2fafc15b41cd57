/*
 * Runnable, posted by showUsageDialog 700 ms after opening usage-access settings. It builds a
 * cancelable hint dialog and tries to show it as a system-level window over that screen.
 */
package com.quameza.ram.Update_done.forgrond;

import android.os.Build;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.quameza.ram.R;

class ShowDialogTask implements Runnable {
    final PreStartACC_Forgrund activity;

    ShowDialogTask(PreStartACC_Forgrund activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.CustomDialog);
        builder.setMessage(R.string.dialog);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this, dialog));
        // Window type by API: 25 uses TYPE_PHONE, 26 to 28 use TYPE_APPLICATION_OVERLAY and below
        // 25 uses TYPE_TOAST. From 29 the default type is kept and no show is attempted.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
        else {
            if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT&Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1){
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                }
            }
        }
        if ( Build.VERSION_CODES.Q > Build.VERSION.SDK_INT){
            try {
                // A failing show, such as one without overlay permission, is printed and ignored.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
