/*
 * Builds an AlertDialog for a permission name. The title and icon come from the permission's
 * group, and the message comes from its description. Resource strings are used when a value is
 * missing or the lookup fails. The dialog is shown only while TabsActivity.canShowDialogs is set.
 */
package com.quameza.ram.apps.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

class PermissionInfoDialog {

    // shows the user information about a permission
    public void showPermissionInfo(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        CharSequence header = null;
        CharSequence explanation = null;
        try {
            PermissionInfo pi = pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
            // A permission with no group leaves the header null and sets no icon, so the generic
            // title below is used.
            if (pi.group != null) {
                header = pm.getPermissionGroupInfo(pi.group, 0).loadLabel(pm);
                builder.setIcon(pm.getPermissionGroupInfo(pi.group, 0).loadIcon(pm));
            }
            explanation = pi.loadDescription(pm);
            // loadDescription can give null, so the non-localized description is tried second.
            if (explanation == null) {
                explanation = pi.nonLocalizedDescription;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            header = context.getString(R.string.permission_info);
            explanation = context.getString(R.string.no_description_found);
        }

        // These fallbacks cover a missing group or description as well as the caught lookup
        // failure, so the title and message are never null.
        if (header == null) {
            header = context.getString(R.string.permission_info);
        }
        if (explanation == null) {
            explanation = context.getString(R.string.no_description_found);
        }

        builder.setMessage(explanation);
        builder.setTitle(header);

        // When the flag is off the built dialog is discarded and nothing is shown.
        if(TabsActivity.canShowDialogs) {
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
