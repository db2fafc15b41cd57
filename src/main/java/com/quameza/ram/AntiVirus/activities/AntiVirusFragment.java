/*
 * Antivirus home screen, built as a fragment. onCreateView inflates the layout, binds the views,
 * fills the last-scan text and the real-time switch from the default shared preferences, and only
 * then attaches the listeners. That order matters because updateScanInfo sets the context and
 * prefs fields that startScan and onRealTimeToggled later read. The scan buttons open ScanActivity
 * or CustomScanActivity with withSysApps set to false. APK picking, and the permission and
 * activity results that come back to this fragment, are passed to CafeNavigator.
 */
package com.quameza.ram.AntiVirus.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quameza.ram.AntiVirus.services.RealTimeService;
import com.quameza.ram.CafeNavigator;
import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

public class AntiVirusFragment extends Fragment {

    /**
     * Static, so it holds the text view of whichever fragment view was created most recently.
     */
    public static TextView lastScanText;
    Button scanButton, customScanButton, apkScanButton;
    View rootView;
    Switch realTimeSwitch;
    SharedPreferences prefs;
    Context context;

    TextView aboutText;

    private void updateScanInfo() {
        context = getContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // When no scan has ever been stored under "lastScan", the R.string.never text is shown.
        String lastScan = prefs.getString("lastScan", getString(R.string.never));
        lastScanText.setText(context.getString(R.string.lastFullScan) + " " + lastScan);
        // The switch is set before setListeners runs, so restoring the saved value does not call
        // onRealTimeToggled.
        realTimeSwitch.setChecked(prefs.getBoolean("realTime", false));
    }

    private void bindViews() {
        scanButton = rootView.findViewById(R.id.scanButton);
        customScanButton = rootView.findViewById(R.id.customScan);
        apkScanButton = rootView.findViewById(R.id.apkScan);
        realTimeSwitch = rootView.findViewById(R.id.Switch_RealTime);
        lastScanText = rootView.findViewById(R.id.lastScan);
        aboutText = rootView.findViewById(R.id.About_Antivirus);

        // The APK scan button is made visible only when TabsActivity.showApkScan is true and the
        // device runs below Android 11 (R); otherwise it keeps the visibility from the layout.
        if (TabsActivity.showApkScan && Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            apkScanButton.setVisibility(View.VISIBLE);
    }

    private void openAbout(View v) {
        Intent intent = new Intent(getContext(), About_Antivirus.class);
        startActivity(intent);
    }

    private void startScan(View v) {
        // Uses the context field assigned in updateScanInfo, which onCreateView calls before any
        // listener exists.
        Intent intent = new Intent(context, ScanActivity.class);
        intent.putExtra("withSysApps", false);
        context.startActivity(intent);
    }

    private void startCustomScan(View v) {
        Intent intent = new Intent(context, CustomScanActivity.class);
        intent.putExtra("withSysApps", false);
        startActivity(intent);
    }

    private void openApkScan(View v) {
        CafeNavigator.openFilePicker(getContext(),getActivity());
    }

    private void onRealTimeToggled(CompoundButton buttonView, boolean isChecked) {
        // The preference is saved on every toggle, whatever the SDK level.
        prefs.edit().putBoolean("realTime", isChecked).apply();
        if (isChecked) {
            // Below Android O the service is neither started nor stopped; only the preference
            // changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startService(new Intent(context, RealTimeService.class));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.stopService(new Intent(context, RealTimeService.class));
        }
    }

    private void setListeners() {
        aboutText.setOnClickListener(this::openAbout);
        scanButton.setOnClickListener(this::startScan);
        customScanButton.setOnClickListener(this::startCustomScan);
        apkScanButton.setOnClickListener(this::openApkScan);
        realTimeSwitch.setOnCheckedChangeListener(this::onRealTimeToggled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and context are passed on; the result code and data are not.
        CafeNavigator.onStorageAccessResult(requestCode,getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.antivirus_activity_main, container, false);
        bindViews();
        updateScanInfo();
        setListeners();
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results go to CafeNavigator together with the request code.
        CafeNavigator.onPermissionResult(requestCode,getContext(),grantResults);
    }
}
