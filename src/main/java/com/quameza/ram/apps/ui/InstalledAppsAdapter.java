/*
 * Shows one row per installed app, with its label, icon and package name, and adds an inline badge
 * after the name for system apps. The list and the PackageManager are kept from construction and
 * read on every bind. Tapping a row starts a background ScanTask for that app's package.
 */
package com.quameza.ram.apps.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quameza.ram.R;

import cn.nekocode.badge.BadgeDrawable;

import java.util.List;

public class InstalledAppsAdapter extends RecyclerView.Adapter {

    /**
     * May be null; getItemCount treats a null list as empty, so no row is ever bound from it.
     */
    private final List<ApplicationInfo> apps;
    private final PackageManager packageManager;
    Context context;

    public InstalledAppsAdapter(Context context, List<ApplicationInfo> apps) {
        this.context = context;
        this.apps = apps;
        // Fetched once here and reused by every bind to load labels and icons.
        this.packageManager = context.getPackageManager();
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.antivirus_layout_result_list_item2, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AppViewHolder) holder).bind(apps.get(position));
    }

    class AppViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;
        TextView secondaryLabel;
        Button uninstallButton;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.itemIcon);
            label = itemView.findViewById(R.id.itemLabel);
            secondaryLabel = itemView.findViewById(R.id.itemSecondaryLabel);
            uninstallButton = itemView.findViewById(R.id.uninstallButton);
        }

        void bind(ApplicationInfo appInfo) {
            label.setText(appInfo.loadLabel(packageManager));
            icon.setImageDrawable(appInfo.loadIcon(packageManager));

            // Reset on every bind, so a recycled row never keeps an earlier visibility.
            uninstallButton.setVisibility(View.INVISIBLE);
            // Bitmask test that is true only when the FLAG_SYSTEM bit is set in the app's flags.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                // state: system app
                BadgeDrawable.Builder badgeBuilder = new BadgeDrawable.Builder();
                badgeBuilder.type(2);
                badgeBuilder.badgeColor(-13408615);
                badgeBuilder.text1(context.getApplicationContext().getString(R.string.system_app));
                BadgeDrawable systemBadge = badgeBuilder.build();
                // The package name, two spaces and the badge's spannable are joined, so the badge
                // is drawn inline after the name.
                SpannableString secondaryLabelText = new SpannableString(TextUtils.concat(appInfo.packageName, "  ", systemBadge.toSpannable()));
                secondaryLabel.setText(secondaryLabelText);
            } else {
                // Holders are recycled, so this branch must overwrite any badge text left from a
                // system app.
                secondaryLabel.setText(appInfo.packageName);
            }

            // Replaced on each bind, so a recycled row scans the app it currently shows.
            itemView.setOnClickListener(view -> {
                startCustomScan(appInfo, view);
            });
        }

        private void startCustomScan(ApplicationInfo appInfo, View view) {
            // A new task is built per tap because an AsyncTask instance can be executed only once.
            com.quameza.ram.apps.scan.ScanTask customScanTask = new com.quameza.ram.apps.scan.ScanTask(context, appInfo.packageName, "custom_scan");
            // The thread pool executor lets several scans run at the same time instead of queuing
            // on the serial default.
            customScanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
