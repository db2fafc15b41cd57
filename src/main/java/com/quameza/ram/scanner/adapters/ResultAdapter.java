/*
 * Binds scan results to report rows and removes a row once its app is uninstalled. The adapter
 * keeps the list it is given, not a copy, so removals also change the caller's list. Pressing the
 * uninstall button stores that row's result in pendingUninstall and starts the system uninstaller;
 * when the local "uninstall" broadcast later carries the extra "yes", the receiver removes the
 * stored result and clears it. The receiver is registered in the constructor and is unregistered
 * on ON_DESTROY when the activity is a LifecycleOwner.
 */
package com.quameza.ram.scanner.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quameza.ram.R;
import com.quameza.ram.apps.ui.StringListAdapter;
import com.quameza.ram.scanner.models.ScanResult;

import java.util.ArrayList;

/**
 * Rows of the report: icon, label, what was found, the permissions found (tap one for its
 * description) and an uninstall button. The activity reports a finished uninstall with the local
 * "uninstall" broadcast, and the app being uninstalled is then dropped from the list.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {

    private final Activity activity;
    private final ArrayList<ScanResult> results;
    /**
     * The result whose uninstall was started last; the broadcast does not name the package.
     */
    private ScanResult pendingUninstall;

    private final BroadcastReceiver uninstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other value, or a missing extra, leaves the list unchanged.
            if ("yes".equals(intent.getStringExtra("uninstall")))
                removePendingUninstall();
        }
    };

    public ResultAdapter(Activity activity, ArrayList<ScanResult> results) {
        this.activity = activity;
        // A null list becomes empty, so getItemCount returns 0 instead of throwing.
        this.results = results != null ? results : new ArrayList<>();
        // A local registration only receives intents sent through LocalBroadcastManager in this
        // process.
        LocalBroadcastManager.getInstance(activity).registerReceiver(uninstallReceiver, new IntentFilter("uninstall"));
        // Registered for as long as the activity lives.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY)
                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(uninstallReceiver);
            });
        }
    }

    private void removePendingUninstall() {
        if (pendingUninstall == null)
            return;
        // ScanResult does not override equals, so this finds the very object bound to the row, not
        // some other result for the same package.
        int position = results.indexOf(pendingUninstall);
        // Cleared before the removal, so a second "yes" broadcast finds nothing and removes no
        // other row.
        pendingUninstall = null;
        if (position >= 0) {
            results.remove(position);
            // Rows after the removed one shift up: removing position 2 of 5 moves the old rows 3
            // and 4 to 2 and 3, without rebinding the whole list.
            notifyItemRemoved(position);
        }
    }

    private void startUninstall(ScanResult result) {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + result.getPackageName()));
        // Makes the uninstaller answer RESULT_OK to ResultActivity when the app was removed.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        // Stored before the uninstaller starts, so the answer can find it; only one uninstall is
        // tracked, and starting another before the first answers replaces it.
        pendingUninstall = result;
        try {
            // The uninstaller's answer goes to the activity's onActivityResult, not to this
            // adapter; the request code is 1.
            activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            // Cleared so that a later "yes" cannot remove a row whose uninstall never started.
            pendingUninstall = null;
            Toast.makeText(activity, activity.getString(R.string.av_uninstall_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.antivirus_layout_result_list_item2, parent, false);
        return new ResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        holder.bind(results.get(position));
    }

    class ResultViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;
        TextView foundText;
        Button uninstallButton;
        RecyclerView permissionList;

        ResultViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.itemIcon);
            label = itemView.findViewById(R.id.itemLabel);
            foundText = itemView.findViewById(R.id.itemSecondaryLabel);
            uninstallButton = itemView.findViewById(R.id.uninstallButton);
            permissionList = itemView.findViewById(R.id.permissionList);
            // The permission list has its own layout manager, and with nested scrolling off, only
            // the outer report list scrolls.
            permissionList.setLayoutManager(new LinearLayoutManager(activity));
            permissionList.setNestedScrollingEnabled(false);
        }

        void bind(ScanResult result) {
            icon.setImageDrawable(result.getIcon());
            label.setText(result.getLabel());
            // Both branches set the adapter and the visibility because holders are recycled: a
            // holder that showed a reported app must be emptied when it is rebound to a clean one.
            if (result.isReported()) {
                foundText.setText(activity.getString(R.string.av_risky_found, result.getFoundPermissions().size()));
                permissionList.setAdapter(new StringListAdapter(activity, result.getFoundPermissions()));
                permissionList.setVisibility(View.VISIBLE);
            } else {
                foundText.setText(activity.getString(R.string.av_nothing_found));
                permissionList.setAdapter(null);
                permissionList.setVisibility(View.GONE);
            }
            // Only an installed app that is not part of the system can be uninstalled.
            if (result.isInstalled() && !result.isSystemApp()) {
                uninstallButton.setVisibility(View.VISIBLE);
                // The listener is set on every bind, so a recycled holder never uninstalls the app
                // it showed before.
                uninstallButton.setOnClickListener(v -> startUninstall(result));
            } else {
                // INVISIBLE keeps the button's space, unlike GONE, so rows with and without the
                // button keep the same layout.
                uninstallButton.setVisibility(View.INVISIBLE);
                uninstallButton.setOnClickListener(null);
            }
        }
    }
}
