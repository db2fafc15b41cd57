/*
 * Shows a single-selection file dialog that starts at the external storage root and lists only
 * files with the "apk" extension. The chosen path is checked on disk and handed to
 * SelectedFileTask, which runs on the shared thread pool. On Android R and later without all-files
 * access, it first opens the system settings screen for that access, then builds and shows the
 * dialog anyway. The static dialog field lets onStorageAccessResult and onPermissionResult show
 * the same dialog again after a grant, so the host activity must pass its results to them.
 */
package com.quameza.ram.filepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import com.quameza.ram.R;
import com.quameza.ram.apk.tasks.SelectedFileTask;

import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;

import java.io.File;

public class FilePicker {

    /**
     * Last dialog built by openFilePicker; it stays null until the first call, and both result
     * handlers skip re-showing while it is null.
     */
    public static FilePickerDialog dialog;



    public static void openFilePicker(Context context, Activity activity) {
        DialogProperties properties = new DialogProperties();
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.FILE_SELECT;
        // Root, error_dir and offset all get the same directory, so browsing starts there and
        // falls back there.
        File file = Environment.getExternalStorageDirectory();
        properties.root = file;
        properties.error_dir = file;
        properties.offset = file;
        properties.extensions = new String[]{"apk"};

        // Starting the settings screen does not block, so the code below still builds and shows
        // the dialog at once, behind that screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && !Environment.isExternalStorageManager()) {
            try {
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The "package:<name>" URI makes the settings screen open on this app's own entry.
                intent.setData(
                        Uri.parse(String.format("package:%s", context.getPackageName())));
                activity.startActivityForResult(intent, 2296);
            } catch (Exception e) {
                // If the per-app action cannot be started, this falls back to the general access
                // list with the same request code, so onStorageAccessResult handles both paths.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                activity.startActivityForResult(intent, 2296);
            }
        }
        dialog = new FilePickerDialog(context, properties);
        dialog.setTitle(context.getString(R.string.select_a_file));
        dialog.setDialogSelectionListener(filePaths -> {
            if (filePaths != null) {
                // In SINGLE_MODE only the first path is read; the exists/isFile check rejects a
                // file deleted after it was listed, and also a directory.
                String path = filePaths[0];
                File sourceFile = new File(path);
                if (sourceFile.exists() && sourceFile.isFile()) {
                    // THREAD_POOL_EXECUTOR lets this task run in parallel instead of queuing
                    // behind other AsyncTasks on the serial default executor.
                    new SelectedFileTask(context, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(context, context.getString(R.string.file_does_not_exist), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.error_loading_file), Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Acts only on request code 2296. The grant is read again from Environment, not from the
     * result data, so cancelling the settings screen is handled the same way as a denial.
     */
    public static void onStorageAccessResult(int requestCode, Context context) {
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                if (dialog != null) {
                    dialog.show();
                }
            } else {
                Toast.makeText(context,
                        "Allow permission for storage access!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void onPermissionResult(int requestCode, Context context, int[] grantResults) {
        if (requestCode == 112) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (dialog != null) {
                    dialog.show();
                }
            } else {
                Toast.makeText(context,
                                context.getString(R.string.permission_denied_message),
                                Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
