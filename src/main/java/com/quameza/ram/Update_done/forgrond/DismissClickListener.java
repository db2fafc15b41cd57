/*
 * Click handler that dismisses the dialog held by its DialogShowListener, reading it through that
 * listener's field.
 */
package com.quameza.ram.Update_done.forgrond;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final DialogShowListener listener;

    DismissClickListener(DialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.dialog.dismiss();
    }
}
