/*
 * Wires a shown dialog's positive button to a DismissClickListener, so that button closes the
 * dialog.
 */
package com.quameza.ram.Update_done.forgrond;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

class DialogShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;

    DialogShowListener(ShowDialogTask task, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Buttons exist only after show, which is why this runs in onShow.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DismissClickListener(this));
    }
}
