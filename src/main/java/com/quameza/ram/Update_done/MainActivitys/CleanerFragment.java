/*
 * Scans installed apps for cache above a size threshold, shows the totals and device storage use,
 * and starts CleanMasterAccessbilityService with action "1" for the apps the user leaves selected.
 * onCreateView hands setup to worker threads. Views are looked up, preferences and the
 * usage-access check are read, and the storage bar is animated; then loadCacheItems builds the
 * list and posts the adapter, button, texts and listeners to the UI thread. Each scan adds every
 * app's cache to the shared totals totalCacheMb and selectedCacheMb, and a preferences white list
 * of package names marks apps left out of cleaning. Cleaning first passes overlay, usage-access
 * and accessibility checks, and a Trigger callback from TabsActivity empties and rescans the list
 * once it finishes.
 */
package com.quameza.ram.Update_done.MainActivitys;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.quameza.ram.AdsManager;
import com.quameza.ram.App;
import com.quameza.ram.R;
import com.quameza.ram.TutorialS;
import com.quameza.ram.Update_done.AutoBooster.AutoBoosterManager;
import com.quameza.ram.Update_done.forgrond.foregroundService_s;
import com.quameza.ram.Update_done.cache.CacheAdapter;
import com.quameza.ram.Update_done.cache.CacheItem;
import com.quameza.ram.Update_done.Trigger;
import com.quameza.ram.old.CleanMasterAccessbilityService;
import com.moos.library.HorizontalProgressView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Implements the progress listener so the animated storage bar can report its current value, which
 * onHorizontalProgressUpdate writes into percentText.
 */
public class CleanerFragment extends Fragment implements HorizontalProgressView.HorizontalProgressUpdateListener {
    /**
     * Pixel height of the storage bar, read from a dimension resource in updateStorageInfo; the
     * bar's margins are all derived from it.
     */
    int progressHeight;

    Context context;
    Activity activity;
    public static Button cleanButton;
    Drawable appIcon;
    /**
     * Set true by every legacy size callback and set false by the wait loop in loadCacheItems; the
     * loop ends only after a full second in which no callback set it again.
     */
    Boolean scanning;
    /**
     * Always true, so scanInstalledApps measures launchable system apps the same way as user apps.
     */
    public static final Boolean INCLUDE_SYSTEM_APPS = true;
    public static AppCompatCheckBox selectAllCheckBox;
    /**
     * Sum in MB of the listed apps that are not white-listed; startCleaning only starts the
     * service when it is above 0.
     */
    public static float selectedCacheMb;
    /**
     * Gate for the clean button: onCleanButtonClicked sets it false and a delayed handler sets it
     * true again 5 seconds later; onResume also sets it true.
     */
    Boolean cleanReady = true;
    /**
     * Scratch value for the app being measured: true when its package name is absent from the
     * white list.
     */
    Boolean cleanable;
    /**
     * Result of hasUsageStatsPermission; without it readStorageStats adds nothing and
     * startCleaning goes to requestUsagePermission.
     */
    Boolean hasUsageAccess;
    /**
     * Sum in MB of every listed app's cache, white-listed or not; the scanners only add to it, so
     * callers zero it before each scan.
     */
    float totalCacheMb;
    private RecyclerView recyclerView;
    TextView percentText;
    TextView storageText;
    TextView cacheSizeText;
    TextView hintText;
    PackageManager packageManager;
    /**
     * Preferences file "white_list_cache" whose keys are package names; only the presence of a key
     * is read, and a present key lists that app unchecked and keeps its size out of
     * selectedCacheMb.
     */
    SharedPreferences whiteListPrefs;
    SharedPreferences.Editor whiteListEditor;
    CardView secondCard;
    CardView firstCard;
    /**
     * Starts true and is set false whenever a scanned app is found in the white list;
     * restoreCheckBoxState copies it into the select-all box.
     */
    Boolean allSelected = true;
    /**
     * Copy of cacheItems taken by the select-all listener, so the items can be rebuilt after the
     * shared list is cleared.
     */
    List<CacheItem> savedItems = new ArrayList<>();
    /**
     * Set by requestUsagePermission before the user is sent to settings; onResume rescans only
     * while it is set, then clears it.
     */
    Boolean awaitingSettings = false;
    View rootView;
    /**
     * Built on the UI thread inside updateStorageInfo and applied to progressView by a later
     * runnable in onCreateView.
     */
    LinearLayout.LayoutParams progressLayoutParams;
    HorizontalProgressView progressView;
    /**
     * Every scan fills a new list, so one filled on a worker is not the list an adapter shows until
     * setupRecyclerView gives it a new adapter on the UI thread.
     */
    public static List<CacheItem> cacheItems = new ArrayList<>();


    /**
     * Recreated by setupRecyclerView after each scan; onComplete and the select-all listener call
     * notifyDataSetChanged on it, so it must exist before setupListeners runs.
     */
    CacheAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned at once while the threads below fill it, so the view fields stay
        // null until bindViews has run on the worker.
        rootView = inflater.inflate(R.layout.fragment_cleanner, container, false);
        context = getContext();
        activity = this.getActivity();
        // bindViews and initCleaner come first because every later step reads the views,
        // packageManager, whiteListPrefs and hasUsageAccess that they set.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {


                    bindViews();


                    initCleaner();
                    // Reads storage on this worker and posts the bar and text setup to the UI
                    // thread.
                    updateStorageInfo();


                    // A second worker runs the scan, which below Android O waits for at least a
                    // second, so the storage bar can start without waiting for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                System.out.println("RecyclerViewSetup6");
                                loadCacheItems();
                                // Posted after loadCacheItems has posted setupRecyclerView, so on
                                // the UI queue the adapter exists before setupListeners wires code
                                // that notifies it.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            bindCleanButton();
                                            updateSizeTexts();
                                            restoreCheckBoxState();
                                            setupListeners();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                    // updateStorageInfo posted its runnable earlier from this same thread, so
                    // progressLayoutParams has been built by the time this runs on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressView.setLayoutParams(progressLayoutParams);
                                // Without usage access the button keeps its plain label and the
                                // hint stays visible; tapping the hint calls startCleaning, which
                                // leads to requestUsagePermission.
                                if (!hasUsageAccess) {
                                    cleanButton.setText(R.string.caleancache2);
                                    hintText.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

        return rootView;
    }


    @Override
    public void onHorizontalProgressStart(View view) {

    }

    @Override
    public void onHorizontalProgressUpdate(View view, float v) {
        // Shows the animated value truncated to a whole percent: 74.6 becomes "74% ".
        percentText.setText(((int) v) + "% ");

    }

    @Override
    public void onHorizontalProgressFinished(View view) {

    }


    /**
     * Only looks views up and stores them in fields; the static cleanButton and selectAllCheckBox
     * are replaced each time a new view is created.
     */
    private void bindViews() {
        LinearLayout mainLayout = rootView.findViewById(R.id.linear_main_cleaner);

        selectAllCheckBox = rootView.findViewById(R.id.checkBox_cleaner);
        hintText = rootView.findViewById(R.id.text_hint_cleaner);
        cacheSizeText = rootView.findViewById(R.id.AllcacheSize);

        recyclerView = rootView.findViewById(R.id.recycleView);

        cleanButton = rootView.findViewById(R.id.cleaner_btn);
        firstCard = rootView.findViewById(R.id.cardView5);
        secondCard = rootView.findViewById(R.id.cardView6);

        progressView = rootView.findViewById(R.id.progressView_horizontal);
        storageText = rootView.findViewById(R.id.txtStorage);
        percentText = rootView.findViewById(R.id.textProgerss);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Re-enables the clean button on return, even if the 5 second cooldown started in
        // onCleanButtonClicked has not yet run out.
        cleanReady = true;
        // Only a return from the usage-access settings opened by requestUsagePermission triggers a
        // permission recheck and a rescan.
        if (awaitingSettings) {
            awaitingSettings = false;
            hasUsageAccess = hasUsageStatsPermission();
            if (hasUsageAccess) {
                hintText.setVisibility(View.GONE);
            }


            System.out.println("onResume");
            // Both totals are zeroed because loadCacheItems only adds to them; without this each
            // app would be counted again.
            totalCacheMb = 0;
            selectedCacheMb = 0;
            // Below O the scan blocks in its wait loop, so it runs on a worker and posts the texts
            // back when done.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {


                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            System.out.println("RecyclerViewSetup2");
                            loadCacheItems();
                            updateStorageInfo();
                            try {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (TabsActivity.isRtl) {
                                                if (totalCacheMb > 1000) {
                                                    cacheSizeText.setText(getString(R.string.cachSize) + "(GB) " + (totalCacheMb / 1000));
                                                } else {
                                                    cacheSizeText.setText(getString(R.string.cachSize) + "(MB) " + ((int) totalCacheMb));
                                                }
                                            } else {
                                                if (totalCacheMb > 1000) {
                                                    cacheSizeText.setText(getString(R.string.cachSize) + (totalCacheMb / 1000) + " GB");
                                                } else {
                                                    cacheSizeText.setText(getString(R.string.cachSize) + ((int) totalCacheMb) + " MB");
                                                }
                                            }
                                            if (TabsActivity.isRtl) {
                                                if (selectedCacheMb > 1000) {
                                                    cleanButton.setText(getString(R.string.caleancache2) + "(GB) " + ((int) selectedCacheMb / 1000) + "+ )");
                                                } else {
                                                    cleanButton.setText(getString(R.string.caleancache2) + "(MB) " + ((int) selectedCacheMb) + "+ )");
                                                }
                                            } else {
                                                if (selectedCacheMb > 1000) {
                                                    cleanButton.setText(getString(R.string.caleancache2) + ((selectedCacheMb / 1000)) + " GB)");
                                                } else {
                                                    cleanButton.setText(getString(R.string.caleancache2) + ((int) selectedCacheMb) + " MB)");
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                }).start();


            } else {
                {
                    // From O on the scan has no wait loop, so it runs here on the UI thread and
                    // the texts are set right after it; the setupRecyclerView that loadCacheItems
                    // posts runs after onResume returns.
                    System.out.println("RecyclerViewSetup1");
                    loadCacheItems();
                    updateStorageInfo();
                    if (TabsActivity.isRtl) {
                        if (totalCacheMb > 1000) {
                            cacheSizeText.setText(getString(R.string.cachSize) + "(GB) " + (totalCacheMb / 1000));
                        } else {
                            cacheSizeText.setText(getString(R.string.cachSize) + "(MB) " + ((int) totalCacheMb));
                        }
                    } else {
                        if (totalCacheMb > 1000) {
                            cacheSizeText.setText(getString(R.string.cachSize) + (totalCacheMb / 1000) + " GB");
                        } else {
                            cacheSizeText.setText(getString(R.string.cachSize) + ((int) totalCacheMb) + " MB");
                        }
                    }

                    if (TabsActivity.isRtl) {
                        if (selectedCacheMb > 1000) {
                            cleanButton.setText(getString(R.string.caleancache2) + "(GB) " + ((int) selectedCacheMb / 1000) + "+ )");
                        } else {
                            cleanButton.setText(getString(R.string.caleancache2) + "(MB) " + ((int) selectedCacheMb) + "+ )");
                        }
                    } else {
                        if (selectedCacheMb > 1000) {
                            cleanButton.setText(getString(R.string.caleancache2) + ((selectedCacheMb / 1000)) + " GB)");
                        } else {
                            cleanButton.setText(getString(R.string.caleancache2) + ((int) selectedCacheMb) + " MB)");
                        }
                    }

                }
            }
        }

    }

    /**
     * Must run before any scan: both scanners read whiteListPrefs and packageManager, and
     * readStorageStats adds nothing while hasUsageAccess is false.
     */
    void initCleaner() {

        whiteListPrefs = context.getSharedPreferences("white_list_cache", Context.MODE_PRIVATE);

        whiteListEditor = whiteListPrefs.edit();


        packageManager = context.getPackageManager();

        hasUsageAccess = hasUsageStatsPermission();

        totalCacheMb = 0;
        selectedCacheMb = 0;


    }

    /**
     * From O on, asks AppOpsManager whether the usage-stats op is allowed for this app's uid; any
     * mode other than MODE_ALLOWED counts as no access. Below O it returns true, so the hint and
     * the usage-access request never appear there, and a missing own package gives false.
     */
    private boolean hasUsageStatsPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
                return (mode == AppOpsManager.MODE_ALLOWED);
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    void updateStorageInfo() {

        // Measures the volume holding the external storage directory.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());

        // Converts bytes to MB with integer division by 1024*1024; for example, 4096-byte blocks
        // times 12,800,000 free blocks gives 52,428,800,000 bytes, which is 50,000 MB.
        long freeStorageSize = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong() / (1024 * 1024);
        long totalStorageSize = statFs.getBlockSizeLong() * statFs.getBlockCountLong() / (1024 * 1024);

        // Used percentage of the volume: with 25,000 MB free of 100,000 MB total, 100 -
        // 2,500,000/100,000 gives 75.
        int perc = (int) (100 - (freeStorageSize * 100) / totalStorageSize);
        // The values are computed on the calling thread, but the bar and text are views, so they
        // are set on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressView.setProgressViewUpdateListener(CleanerFragment.this);

                    progressHeight = getResources().getDimensionPixelSize(R.dimen._48sdp);

                    progressLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, progressHeight);

                    // Side and bottom margins are an eighth of the height, and the top margin
                    // pulls the bar up by half its height less an eighth: for a height of 96 px
                    // that is 12, -36, 12, 12.
                    progressLayoutParams.setMargins(progressHeight / 8, (-1 * (progressHeight / 2)) + (progressHeight / 8), progressHeight / 8, progressHeight / 8);

                    progressView.setStartProgress(0);
                    progressView.setEndProgress(perc);
                    // The bar animates from 0 to the used percentage over 5 seconds once
                    // startProgressAnimation() starts it.
                    progressView.setProgressDuration(5000);
                    // Mirroring the bar horizontally makes it fill from the right in RTL layouts.
                    if (TabsActivity.isRtl) progressView.setScaleX(-1);
                    if (TabsActivity.isRtl) {


                        // RTL shows the total first, then free space; each MB value is divided by
                        // 1000 and rounded to one decimal, so 128,000 MB shows as 128.0 and 51,234
                        // MB as 51.2.
                        storageText.setText(getString(R.string.freeSpace) + " (GB) " +
                                Math.round((totalStorageSize / 1000d) * Math.pow(10, 1)) / Math.pow(10, 1) + " (GB) / " +
                                (Math.round((freeStorageSize / 1000d) * Math.pow(10, 1)) / Math.pow(10, 1)));

                    } else {


                        // Left-to-right order is free space first, then the total, each with a "
                        // GB" suffix.
                        storageText.setText(getString(R.string.freeSpace) +
                                Math.round((freeStorageSize / 1000d) * Math.pow(10, 1)) / Math.pow(10, 1) + " GB / " +
                                (Math.round((totalStorageSize / 1000d) * Math.pow(10, 1)) / Math.pow(10, 1) + " GB"));
                    }

                    // Started last, after the start, end, duration and listener are all set.
                    progressView.startProgressAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Replaces whatever callback TabsActivity.cleanTrigger held before, so only this fragment's
     * latest view receives cleaning-complete events.
     */
    void setupListeners() {
        TabsActivity.cleanTrigger.setCallback(new Trigger.Callback() {
            // Runs on the worker started at the end of onComplete; it rescans, then posts the text
            // update back to the UI thread.
            private void startRecyclerReload() {
                System.out.println("RecyclerViewSetup3");
                try {


                    loadCacheItems();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateSizeTexts();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });



            }
            // Runs when cleaning finishes. It empties the list at once and clears cacheCleanMode.
            // Both totals are zeroed before the reload so the rescan starts from 0.
            @Override
            public void onComplete() {

                try {
                    // Clears the same list object the adapter holds, so the list empties on screen
                    // before the rescan builds a new one.
                    cacheItems.clear();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Cleaning has finished, so later boosts no longer run in cache mode.
                TabsActivity.cacheCleanMode = false;


                totalCacheMb = 0;
                selectedCacheMb = 0;
                // Storage is read again because cleaning changed free space.
                updateStorageInfo();
                // Both branches rescan on a worker; below O the scan and the text update are
                // written out inline rather than through startRecyclerReload.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            System.out.println("RecyclerViewSetup4");
                            loadCacheItems();

                            try {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            updateSizeTexts();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                } else {
                    new Thread(() -> startRecyclerReload()).start();
                }


            }
        });


        // Tapping the hint calls startCleaning directly, without the ad request, button dimming or
        // cooldown that onCleanButtonClicked adds.
        hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                startCleaning();

            }
        });
        // Rebuilds every item with the box's new state, since the items are recreated rather than
        // changed; cacheItems is cleared and refilled in place so the adapter's list shows the
        // result.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The copy is needed because cacheItems is emptied next and then refilled from
                // this snapshot.
                savedItems.clear();
                savedItems.addAll(cacheItems);
                cacheItems.clear();
                // The white list is wiped in both branches: a checked box means no app is
                // white-listed, and an unchecked one re-adds every listed key below.
                whiteListEditor.clear();
                whiteListEditor.apply();

                if (!selectAllCheckBox.isChecked()) {

                    // With every app deselected nothing is selected, so the button label shows 0
                    // MB.
                    selectedCacheMb = 0;


                    if (TabsActivity.isRtl) {
                        if (selectedCacheMb > 1000) {
                            cleanButton.setText(getString(R.string.caleancache2) + "(GB) " + ((int) selectedCacheMb / 1000) + "+ )");
                        } else {
                            cleanButton.setText(getString(R.string.caleancache2) + "(MB) " + ((int) selectedCacheMb) + "+ )");
                        }
                    } else {
                        if (selectedCacheMb > 1000) {
                            cleanButton.setText(getString(R.string.caleancache2) + (selectedCacheMb / 1000) + " GB)");
                        } else {
                            cleanButton.setText(getString(R.string.caleancache2) + ((int) selectedCacheMb) + " MB)");
                        }
                    }

                    // Deselected apps are stored in the white list
                    for (int i = 0; i <= (savedItems.size() - 1); i++) {
                        CacheItem savedItem = savedItems.get(i);
                        cacheItems.add(new CacheItem(savedItem.getSize(), savedItem.getName(), savedItem.getIcon(), savedItem.getKey(), false));

                        // The value is empty because only the key's presence is read when the next
                        // scan decides whether an app is selected.
                        whiteListEditor.putString(savedItem.getKey(), "");
                        whiteListEditor.apply();
                    }

                    // The listener already runs on the UI thread, so runOnUiThread notifies the
                    // adapter at once.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } else {


                    // With the white list emptied, every listed app counts, so the selected amount
                    // equals the total.
                    selectedCacheMb = totalCacheMb;
                    if (TabsActivity.isRtl) {
                        if (selectedCacheMb > 1000) {
                            cleanButton.setText(getString(R.string.caleancache2) + "(GB) " + ((int) selectedCacheMb / 1000) + "+ )");
                        } else {
                            cleanButton.setText(getString(R.string.caleancache2) + "(MB) " + ((int) selectedCacheMb) + "+ )");
                        }
                    } else {
                        if (selectedCacheMb > 1000) {
                            cleanButton.setText(getString(R.string.caleancache2) + (selectedCacheMb / 1000) + " GB)");
                        } else {
                            cleanButton.setText(getString(R.string.caleancache2) + ((int) selectedCacheMb) + " MB)");
                        }
                    }

                    for (int i = 0; i <= (savedItems.size() - 1); i++) {
                        CacheItem savedItem = savedItems.get(i);
                        cacheItems.add(new CacheItem(savedItem.getSize(), savedItem.getName(), savedItem.getIcon(), savedItem.getKey(), true));
                    }


                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                adapter.notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });


                }


            }
        });


    }

    /**
     * Rebuilds cacheItems from scratch as a new list but only adds to totalCacheMb and
     * selectedCacheMb, so every caller zeroes both totals first or each app would be counted twice.
     * Below Android O this blocks for at least a second, so callers there run it on a worker
     * thread. The adapter is created afterwards on the UI thread.
     */
    void loadCacheItems() {


        // A fresh list is assigned here; the adapter keeps showing the old one until
        // setupRecyclerView runs on the UI thread.
        cacheItems = new ArrayList<>();

        System.out.println("turbo10 cacheSize 1 ");

        // From O on this fills the list synchronously; below O it only starts the reflective
        // queries, whose callbacks add items later.
        scanInstalledApps();


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            System.out.println("turbo10 on loop-1");


            // The legacy size callbacks arrive asynchronously; wait until a second passes without one
            scanning = true;
            while (scanning) {
                System.out.println("turbo10 on loop");

                // Example: with callbacks at 0.3 s and 1.4 s, the flag is found true at 1.0 s and
                // 2.0 s, and the loop ends at 3.0 s when no callback arrived during the last
                // second.
                scanning = false;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


        }
        System.out.println("turbo10 on After loop");

        System.out.println("turbo10 after-1 Collections " + (cacheItems.size()));

        // Sorts largest cache first by whole-MB size, so a 25 MB item comes before a 9 MB one;
        // equal sizes keep no particular order.
        Collections.sort(cacheItems, (o1, o2) -> Integer.valueOf((int) o2.getSize()).compareTo((int) o1.getSize()));


        System.out.println("turbo10 cacheSize 2 ");

        // Creating the adapter touches the RecyclerView, so it is posted to the UI thread even
        // when the scan itself ran there.
        activity.runOnUiThread(() -> setupRecyclerView());
    }

    /**
     * Checks run in order: overlay permission on API 23 to 28, then usage access, then the
     * accessibility service, then a non-zero selection. Only when all pass is the service started,
     * with action "1" and cacheCleanMode set true; every other path clears cacheCleanMode, which
     * onCleanButtonClicked set, so a later boost does not run in cache mode.
     */
    void startCleaning() {
        // Only API 23 to 28 need overlay permission here; on other versions this check is skipped.
        if ((android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) && (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (!Settings.canDrawOverlays(context))) {
            TabsActivity.cacheCleanMode = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.premition_settings_change_title);
            builder.setMessage(R.string.premition_settings_change_description);
            if (TabsActivity.isRtl) {
                builder.setPositiveButton(R.string.ok, null);
            } else {
                builder.setNeutralButton(R.string.ok, null);
            }

            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            // The OK button's handler is set once the dialog is shown, so tapping it opens
            // settings instead of only closing the dialog.
            dialog.setOnShowListener(di -> bindOverlayButton(dialog, di));


            dialog.show();

        } else if (hasUsageAccess) {
            if (TabsActivity.accessibilityEnabled) {
                // Zero selected means every app is white-listed or nothing is above the threshold,
                // so the user is told the cache is already clear.
                if (selectedCacheMb > 0) {
                    Intent intent = new Intent(context, CleanMasterAccessbilityService.class);
                    intent.setAction(("1"));
                    TabsActivity.cacheCleanMode = true;
                    foregroundService_s.startRequested = false;
                    context.startService(intent);
                } else {
                    TabsActivity.cacheCleanMode = false;
                    Toast.makeText(getContext(), R.string.All_cache_cleard, Toast.LENGTH_LONG).show();
                }
            } else {
                TabsActivity.cacheCleanMode = false;
                // Once the user has agreed, the help dialog opens straight away; otherwise the
                // agreement dialog comes first, with openSettings true so that agreeing continues
                // to the help.
                if (TabsActivity.accessibilityAgreed) {
                    showAccessibilityHelp();
                } else

                    showAccessibilityDialog(false, true);
            }
        } else {
            // Without usage access the user is sent to grant it; awaitingSettings then makes
            // onResume rescan on return.
            requestUsagePermission();
        }
    }

    /**
     * Takes the same button the builder set for this layout direction: positive in RTL, neutral
     * otherwise. It opens the overlay settings for this package with request code 1001.
     */
    private void bindOverlayButton(AlertDialog dialog, DialogInterface di) {
        Button btn = TabsActivity.isRtl ?
                dialog.getButton(AlertDialog.BUTTON_POSITIVE) :
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        btn.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getContext().getPackageName()));
            startActivityForResult(intent, 1001);
            dialog.dismiss();
        });
    }

    void bindCleanButton() {
        // Every tap goes through onCleanButtonClicked, which adds the cooldown and styling before
        // startCleaning.
        cleanButton.setOnClickListener(v -> onCleanButtonClicked(v));
    }

    /**
     * Values above 1000 MB are shown in GB, with different casts: LTR shows 1534.0 MB as "1.534
     * GB", while the RTL button casts before dividing, so it shows "(GB) 1+ )".
     */
    void updateSizeTexts() {
        try {
            if (TabsActivity.isRtl) {
                if (totalCacheMb > 1000) {
                    cacheSizeText.setText(getString(R.string.cachSize) + "(GB) " + (totalCacheMb / 1000));
                } else {
                    cacheSizeText.setText(getString(R.string.cachSize) + "(MB) " + ((int) totalCacheMb));
                }
            } else {
                if (totalCacheMb > 1000) {
                    cacheSizeText.setText(getString(R.string.cachSize) + (totalCacheMb / 1000) + " GB");
                } else {
                    cacheSizeText.setText(getString(R.string.cachSize) + ((int) totalCacheMb) + " MB");
                }
            }
            if (TabsActivity.isRtl) {
                if (selectedCacheMb > 1000) {
                    cleanButton.setText(getString(R.string.caleancache2) + "(GB) " + ((int) selectedCacheMb / 1000) + "+ )");
                } else {
                    cleanButton.setText(getString(R.string.caleancache2) + "(MB) " + ((int) selectedCacheMb) + "+ )");
                }
            } else {
                if (selectedCacheMb > 1000) {
                    cleanButton.setText(getString(R.string.caleancache2) + ((selectedCacheMb / 1000)) + " GB)");
                } else {
                    cleanButton.setText(getString(R.string.caleancache2) + ((int) selectedCacheMb) + " MB)");
                }
            }


            // The hint is managed here only with usage access; without it the permission hint
            // stays visible.
            if (hasUsageAccess) {
                if (totalCacheMb == 0) {
                    hintText.setText(R.string.All_cache_cleard);
                    hintText.setVisibility(View.VISIBLE);
                } else {
                    hintText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures every installed app that has a launch intent, so services and other non-launchable
     * packages are never listed.
     */
    public void scanInstalledApps() {
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(0);

        for (ApplicationInfo info : installedApps) {

            if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                // Since INCLUDE_SYSTEM_APPS is true, system and user apps take the same path:
                // StorageStats from O on, reflection below it.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                    if (INCLUDE_SYSTEM_APPS) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            readStorageStats(info.packageName);
                        } else {
                            readLegacyCacheSize(info.packageName);
                        }
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    readStorageStats(info.packageName);
                } else {
                    readLegacyCacheSize(info.packageName);
                }
            }
        }
        System.out.println("turbo10 cache list finish");
    }

    /**
     * Adds nothing below O or without usage access; queries that throw are caught and the app is
     * skipped.
     */
    void readStorageStats(String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (hasUsageAccess) {
                StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                UserHandle userHandle = android.os.Process.myUserHandle();
                UUID uuid = StorageManager.UUID_DEFAULT;
                try {
                    // Reads the stats of the default storage volume for the current user.
                    StorageStats storageStats = storageStatsManager.queryStatsForPackage(uuid, packageName, userHandle);
                    // Only caches above 8,600,000 bytes are listed: 8,600,000 bytes is left out,
                    // while 25,400,000 bytes is listed.
                    if (storageStats.getCacheBytes() > 8600000) {
                        // The app's own package is never listed, whatever its cache size.
                        if (packageName.equals(context.getPackageName())) {
                            return;
                        }


                        ApplicationInfo ai = null;
                        try {

                            ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                            String itemName = (String) packageManager.getApplicationLabel(ai);
                            appIcon = packageManager.getApplicationIcon(packageName);
                            cleanable = !whiteListPrefs.contains(packageName);


                            // The bytes are integer-divided by 1,000,000 before the float cast, so
                            // 25,999,999 bytes adds 25 MB, not 26.
                            totalCacheMb += (float) (storageStats.getCacheBytes() / (1000 * 1000));


                            if (cleanable) {

                                selectedCacheMb += (float) (storageStats.getCacheBytes() / (1000 * 1000));


                            }


                            // The item stores its size in whole MB, the same value that was added
                            // to the totals.
                            cacheItems.add(new CacheItem(storageStats.getCacheBytes() / (1000000), itemName, appIcon, packageName, cleanable));

                            // A single white-listed app in the scan is enough to leave the
                            // select-all box unchecked.
                            if (whiteListPrefs.contains(packageName)) {
                                allSelected = false;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only starts the query: the observer's callback arrives later on another thread, and
     * loadCacheItems waits for those callbacks through the scanning flag.
     */
    void readLegacyCacheSize(String packageName) {
        PackageManager contextPackageManager = getContext().getPackageManager();
        try {
            // The package size is queried through reflection on the package manager
            Method getPackageSizeInfo =
                    contextPackageManager.getClass().getMethod("getPackageSizeInfo",
                            String.class, IPackageStatsObserver.class);

            // Any failure to find or invoke the method is caught below, so that app is simply not
            // measured.
            getPackageSizeInfo.invoke(contextPackageManager, packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {

                    Log.i("my_caches", "codeSize: " + pStats.cacheSize);
                    Log.i("my_caches", "codeSize: " + pStats.packageName);
                    // Uses the same 8,600,000-byte threshold as readStorageStats.
                    if (pStats.cacheSize > 8600000) {

                        ApplicationInfo ai = null;
                        // Returning here also skips setting scanning, so a callback for the app's
                        // own package does not extend the wait loop.
                        if (pStats.packageName.equals(context.getPackageName())) {
                            return;
                        }
                        Log.i("my_caches_after", "codeSize: " + pStats.packageName);

                        String itemName = null;
                        try {
                            ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                            itemName = (String) packageManager.getApplicationLabel(ai);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        try {
                            appIcon = packageManager.getApplicationIcon(pStats.packageName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        cleanable = !whiteListPrefs.contains(pStats.packageName);


                        // As in readStorageStats, integer division by 1,000,000 drops the fraction
                        // before the value is added to the totals.
                        totalCacheMb += (float) (pStats.cacheSize / (1000 * 1000));


                        if (cleanable) {

                            selectedCacheMb += (float) (pStats.cacheSize / (1000 * 1000));


                        }

                        cacheItems.add(new CacheItem(pStats.cacheSize / (1000000), itemName, appIcon, pStats.packageName, cleanable));

                        System.out.println("turbo10 movies.added " + (cacheItems.get(cacheItems.size() - 1).getKey()));


                        if (whiteListPrefs.contains(pStats.packageName)) {
                            allSelected = false;
                        }


                    }

                    // Set on every completed callback, listed or not, so the wait loop runs one
                    // more second after each one.
                    scanning = true;
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Resets the auto-booster modes on each tap, but only a tap made while cleanReady is true goes
     * on to clean.
     */
    private void onCleanButtonClicked(View v) {

        try {
            AutoBoosterManager.multiMode = false;
            AutoBoosterManager.screenOffMode = false;

            if (cleanReady) {
                // An interstitial is only requested when none is loaded already.
                if (!AdsManager.isAdAvailable()) {
                    AdsManager.requestAd(getContext(), App.prefs.getString("InterstitialEnd", getString(R.string.Ads_end)), "NormalBooster", null, "No");

                }
                TabsActivity.autoClean = false;
                cleanReady = false;
                foregroundService_s.startRequested = false;

            // Cache mode is set before startCleaning; each path there that does not start the
            // service clears it again.
            TabsActivity.cacheCleanMode = true;
            // The button and both cards change color and lose elevation while a clean is being
            // started.
            cleanButton.setBackgroundColor(Color.parseColor("#c8c8c8"));
            firstCard.setCardBackgroundColor(Color.TRANSPARENT);
            secondCard.setCardBackgroundColor(Color.TRANSPARENT);
            firstCard.setCardElevation(0);
            secondCard.setCardElevation(0);

            startCleaning();


                // Styling is restored after 2 seconds and cleanReady 3 seconds later, so taps
                // within 5 seconds of an accepted tap are ignored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        cleanButton.setBackgroundColor(Color.parseColor("#214291"));


                        firstCard.setCardBackgroundColor(Color.parseColor("#fafafa"));
                        secondCard.setCardBackgroundColor(Color.parseColor("#00FF1616"));
                        firstCard.setCardElevation(1);
                        secondCard.setCardElevation(1);


                        new Handler().postDelayed(() -> cleanReady = true, 3000);

                    }
                }, 2000);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * allSelected is only cleared by the scanners, so this must run after a scan has finished
     * adding items.
     */
    void restoreCheckBoxState() {
        try {
            selectAllCheckBox.setChecked(allSelected);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The builder labels the neutral button "Agree" and the positive one "Cancel"; handlers set
     * here replace the default ones that would close the dialog on any tap.
     */
    private void bindAccessibilityDialog(AlertDialog dialog, Boolean openSettings
            , DialogInterface di) {
        Button switchButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        switchButton.setOnClickListener(v -> onAccessibilityAgreed(dialog, openSettings, v));
        cancelButton.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Stores the agreement key; showAccessibilityDialog only checks whether that key is present.
     */
    private void onAccessibilityAgreed(AlertDialog dialog,
                                       Boolean openSettings, View v) {
        App.prefsEditor.putBoolean("Agree_Accessibility_Service", true).apply();
        dialog.dismiss();
        if (openSettings) {
            showAccessibilityHelp();
        }
    }


    /**
     * The agreement dialog appears only until the key has been stored; after that the call goes
     * straight to the help dialog when openSettings is true.
     */
    public void showAccessibilityDialog(Boolean confermationRequire, Boolean openSettings) {
        if (!App.prefs.contains("Agree_Accessibility_Service")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.AccSubject);
            builder.setMessage(R.string.Agree_Accessibility_Service);
            builder.setNeutralButton("Agree", null);
            builder.setPositiveButton("Cancel", null);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(di -> bindAccessibilityDialog(dialog, openSettings, di));

            dialog.show();
        } else {
            if (openSettings) {
                showAccessibilityHelp();
            }


        }
    }

    /**
     * Explains the accessibility service and offers a tutorial; OK opens the accessibility
     * settings and arms a trigger that starts the clean once the service is on.
     */
    public void showAccessibilityHelp() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.AccSubject);
        builder.setMessage(R.string.AccDialog_message);
        if (TabsActivity.isRtl) {

            builder.setPositiveButton(R.string.ok, null);
            builder.setNeutralButton(R.string.more_help, null);
        } else {
            builder.setNeutralButton(R.string.ok, null);
            builder.setPositiveButton(R.string.more_help, null);

        }

        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {


            @Override
            public void onShow(DialogInterface dialogInterface) {

                // The builder puts OK and more-help on different buttons by layout direction, so
                // the handlers are matched the same way.
                Button moreHelpButton;
                Button okButton;
                if (TabsActivity.isRtl) {
                    moreHelpButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                } else {
                    moreHelpButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    okButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                }

                moreHelpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // True selects the accessibility tutorial; requestUsagePermission sets it
                        // false before opening the same screen.
                        TutorialS.accessibilityTutorial = true;
                        Intent intent = new Intent(getContext(), TutorialS.class);
                        startActivity(intent);


                    }
                });

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        {
                            TabsActivity.accessibilityPromptPending = false;

                            // A new Trigger replaces any earlier one, so only the latest OK tap's
                            // callback can start the clean.
                            BoosterFragment.accessibilityRefresher = new Trigger();
                            BoosterFragment.accessibilityRefresher.setCallback(new Trigger.Callback() {
                                @Override
                                public void onComplete() {

                                    BoosterFragment.accessibilityRequested = false;
                                    // The clean did not start when this dialog opened, which
                                    // cleared cache mode; this run is that clean.
                                    TabsActivity.cacheCleanMode = true;

                                    Intent intent = new Intent(context, CleanMasterAccessbilityService.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                    intent.setAction(("1"));

                                    // Started with the same action "1" that startCleaning uses for
                                    // a cache clean.
                                    context.startService(intent);

                                    System.out.println("bv2Test :" + BoosterFragment.accessibilityRefresher.isDone());

                                }
                            });


                            dialog.dismiss();
                            // Marks that accessibility settings were opened from here; the
                            // trigger's callback clears it again.
                            BoosterFragment.accessibilityRequested = true;
                            try {
                                // A device-specific settings action is tried first; where it
                                // cannot be started, startActivity throws and the standard
                                // accessibility settings open instead.
                                Intent intent = new Intent("com.samsung.accessibility.installed_service");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                            } catch (Exception e) {


                                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);

                            }

                        }
                    }
                });

            }
        });
        // Applies the saved language to the resources right before the dialog is shown.
        applyLocale();

        dialog.show();
    }

    /**
     * Reads the language tag saved in the "language" preferences, "en" when none is set, and
     * writes it into the shared resources configuration; errors are only logged.
     */
    void applyLocale() {
        try {
            SharedPreferences prefs = getContext().getSharedPreferences("language", Context.MODE_PRIVATE);
            String lang = prefs.getString("language", "en");

            Resources resourcses = getResources();
            Configuration config = resourcses.getConfiguration();
            DisplayMetrics dm = resourcses.getDisplayMetrics();
            config.setLocale(Locale.forLanguageTag(lang));
            resourcses.updateConfiguration(config, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void requestUsagePermission() {
        // Set before leaving, so onResume knows to recheck the permission and rescan on return.
        awaitingSettings = true;
        System.out.println("turbo10 CacheCleanner=false");


        // Cleaning cannot go ahead without usage access, so cache mode is cleared.
        TabsActivity.cacheCleanMode = false;
        // From Q on, a dialog explains the need first and its button opens the settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.need_permsion);
            builder.setMessage(R.string.message_permission_overlay);
            if (TabsActivity.isRtl) {
                builder.setPositiveButton(R.string.ok, null);
            } else {
                builder.setNeutralButton(R.string.ok, null);
            }

            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(di -> bindUsageAccessButton(dialog, di));


            dialog.show();

        } else {
            // Below Q the settings open at once, and a help dialog follows 700 ms later above
            // them.
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);

            startActivity(intent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialog);

                    builder.setMessage(R.string.dialog);
                    builder.setCancelable(false);


                    builder.setPositiveButton(R.string.ok, null);

                    builder.setNeutralButton(R.string.more_help, null);

                    final AlertDialog dialog = builder.create();


                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {


                        @Override
                        public void onShow(DialogInterface dialogInterface) {

                            Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    dialog.dismiss();
                                }
                            });

                            Button moreHelpButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

                            moreHelpButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();
                                    TutorialS.accessibilityTutorial = false;
                                    Intent intent = new Intent(getContext(), TutorialS.class);
                                    startActivity(intent);
                                }
                            });

                        }
                    });

                    // The hint is shown above the settings screen, so it needs an overlay window type
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
                    } else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    } else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {

                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);


                    }


                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)

                        try {
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                }
            },700);
        }


    }

    /**
     * Tries to open usage-access settings for this package first and falls back to the general
     * screen if that throws; the dialog closes in either case.
     */
    private void bindUsageAccessButton(AlertDialog dialog, DialogInterface di) {
        Button btn = TabsActivity.isRtl ?
                dialog.getButton(AlertDialog.BUTTON_POSITIVE) :
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        btn.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
            dialog.dismiss();
        });
    }

    /**
     * Builds a new adapter on the current cacheItems each time it is called; it touches the
     * RecyclerView, so callers post it to the UI thread.
     */
    private void setupRecyclerView() {

        System.out.println("turbo10 cacheSize 3 ");
        try {

            System.out.println("turbo10 cacheSize 4 ");
            adapter = new CacheAdapter(cacheItems, context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            System.out.println("turbo10 cacheSize 5");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
