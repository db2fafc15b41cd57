package com.quameza.ram.Update_done.forgrond;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Once shown, the dialog's positive button only dismisses it. The task argument is not kept.
 */
class DialogShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;

    DialogShowListener(ShowDialogTask task, AlertDialog b1) {
        this.dialog = b1;
    }

    @Override
    public void onShow(DialogInterface dialog1) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DismissClickListener(this));
    }
}
