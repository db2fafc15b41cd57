/*
 * Splash screen that decides on each resume whether to show a start interstitial before opening
 * TabsActivity. onResume asks shouldShowAds, which reads several preference files and clears the
 * ADS_AutoLock flag. With ads allowed and a network present, startAds initialises ads, requests
 * the interstitial after 500 ms and arms a fallback timer. Otherwise TabsActivity opens after 250
 * ms and the splash closes. The launched field stops the timer and trigger paths from starting
 * TabsActivity a second time, and the static fields let other classes reach the splash and its two
 * Triggers.
 */
package com.quameza.ram.Update_done;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.quameza.ram.AdsManager;
import com.quameza.ram.App;
import com.quameza.ram.LocaleUtils;
import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

import java.util.Locale;

public class MySplash extends AppCompatActivity {
    /**
     * Set true by shouldShowAds when every ad condition passes; being static, it keeps that value
     * for later splash instances in the same process.
     */
    public static Boolean adsAllowed = false;
    /**
     * Reset in onCreate and set true only by launchTabsFromTrigger, so it records whether the
     * trigger path has run for this splash.
     */
    public static Boolean splashDone = false;
    public static Activity currentActivity;
    /**
     * Both are null until the first startAds call and are replaced with new instances on each
     * later call.
     */
    public static Trigger finishTrigger, splashTrigger;
    /**
     * Fallback delay in ms; onCreate lowers it to 4800 when TabsActivity.bazaarBuild is false.
     */
    int splashTimeout = 5000;
    CardView primaryCard, secondaryCard;
    /**
     * Every launch path sets this; launchTabs and launchTabsFromTrigger skip the start when it is
     * already true.
     */
    Boolean launched = false;

    private void showInterstitialAd() {
        // The ad unit id comes from the InterstitialStart key in App.prefs, falling back to the
        // ads_start string resource.
        AdsManager.requestAd(this, App.prefs.getString("InterstitialStart", getString(R.string.ads_start)), "OnStartAds", null, "No");
    }

    private void closeSplash() {
        // Callback of finishTrigger; it only closes the splash and leaves starting TabsActivity to
        // the other paths.
        finish();
    }

    private void launchTabsFromTrigger() {
        try {
            // Set even when another path already started TabsActivity, so it marks that the
            // trigger fired, not that this call launched anything.
            splashDone = true;
            if (!launched) {
                startActivity(new Intent(MySplash.this, TabsActivity.class));
                launched = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void launchTabs() {
        try {
            if (!launched) {
                startActivity(new Intent(MySplash.this, TabsActivity.class));
                launched = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts once shouldShowAds has allowed ads (the splash then waits for the ad); until then
     * it just shows a toast.
     */
    private void onStartClicked(Button button, View view) {
        if (adsAllowed) {
            button.setBackgroundColor(Color.parseColor("#c8c8c8"));
            primaryCard.setCardBackgroundColor(Color.TRANSPARENT);
            secondaryCard.setCardBackgroundColor(Color.TRANSPARENT);
            secondaryCard.setCardElevation(0f);
            startActivity(new Intent(MySplash.this, TabsActivity.class));
            launched = true;
            finish();
        } else {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
        }
    }

    private void openTabsAndClose() {
        startActivity(new Intent(MySplash.this, TabsActivity.class));
        launched = true;
        finish();
    }

    Boolean shouldShowAds() {
        SharedPreferences adsAutoLockPrefs = getSharedPreferences("ADS_AutoLock", Context.MODE_PRIVATE);
        Boolean bReturn = false;
        SharedPreferences adsAutoLockRemotePrefs = getSharedPreferences("ADS_AutoLock_Remote", Context.MODE_PRIVATE);

        try {
            System.out.println("Checker " + adsAutoLockPrefs.getBoolean("ADS_AutoLock", false) + adsAutoLockRemotePrefs.getBoolean("ADS_AutoLock_Remote", false));

            // ADS_AutoLock and ADS_AutoLock_Remote must both be true; a missing remote key counts
            // as true here, though the log line above prints it with a false default.
            if (adsAutoLockPrefs.getBoolean("ADS_AutoLock", false)) {
                if (adsAutoLockRemotePrefs.getBoolean("ADS_AutoLock_Remote", true)) {
                    System.out.println("cheshmak splash here3");
                    SharedPreferences AdsActive1 = getSharedPreferences("AdsActive1", Context.MODE_PRIVATE);
                    SharedPreferences AdsActive2 = getSharedPreferences("AdsActive2", Context.MODE_PRIVATE);
                    SharedPreferences counterAdsStart = getSharedPreferences("counterAdsStart", Context.MODE_PRIVATE);
                    SharedPreferences sharedPreferenceCounter = getSharedPreferences("sharePreferenceCounter", Context.MODE_PRIVATE);
                    SharedPreferences tabstate = getSharedPreferences("kha", Context.MODE_PRIVATE);

                    // Conditions in order: no_tab in prefs kha is false, AdsActive2 and AdsActive1
                    // are true, and TotalCounter reaches counterAdsStart. Example: TotalCounter 3
                    // against counterAdsStart 5 gives false; 5 against 5 gives true.
                    if (!tabstate.getBoolean("no_tab", false)) {
                        if (AdsActive2.getBoolean("AdsActive2", AdsManager.defaultFalse) == true) {
                            if (AdsActive1.getBoolean("AdsActive1", true) == true) {
                                if (sharedPreferenceCounter.getInt("TotalCounter", 0) >= counterAdsStart.getInt("counterAdsStart", 0)) {
                                    bReturn = true;
                                    adsAllowed = true;
                                }
                            }
                        }
                    }

                    // The flag is cleared whenever both lock checks passed, whether or not ads
                    // were allowed, so the next resume returns false until ADS_AutoLock is set
                    // again.
                    adsAutoLockPrefs.edit().putBoolean("ADS_AutoLock", false).apply();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("bReturn" + bReturn);

        return bReturn;
    }

    void startAds() {
        AdsManager.initializeAds(this, MySplash.this);

        new Handler().postDelayed(() -> {
            showInterstitialAd();
        }, 500);

        // Initialize splash screen triggers

        splashTrigger = new Trigger();
        finishTrigger = new Trigger();
        // finishTrigger only closes the splash, while splashTrigger starts TabsActivity without
        // finishing; the code that completes them decides the order.
        finishTrigger.setCallback(this::closeSplash);

        splashTrigger.setCallback(this::launchTabsFromTrigger);
        SharedPreferences appSettings = getSharedPreferences("App_Settings", MODE_PRIVATE);

        // Fall back to the main activity after the configured timeout
        new Handler().postDelayed(() -> {
            // Still runs after the trigger or button has launched TabsActivity; launchTabs then
            // does nothing because launched is true. The delay is TimeOut_ADStarter from
            // App_Settings, or splashTimeout, e.g. 4800 ms on a non-bazaar build.
            launchTabs();
        }, appSettings.getInt("TimeOut_ADStarter", splashTimeout));
        ProgressBar progressBar = findViewById(R.id.progressBar3);
        progressBar.setVisibility(View.VISIBLE);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available.
        return ni != null && ni.isConnectedOrConnecting();
    }

    void applyLanguage() {

        SharedPreferences languagePrefs;
        String language;
        languagePrefs = this.getSharedPreferences("language", Context.MODE_PRIVATE);
        // The stored language wins; the default depends on TabsActivity.bazaarBuild.
        if (TabsActivity.bazaarBuild) {
            language = languagePrefs.getString("language", "fa");
        } else
            language = languagePrefs.getString("language", "en");


        try {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();

            // Locale.forLanguageTag turns the stored tag, e.g. fa, into the locale that resource
            // lookups use.
            configuration.setLocale(Locale.forLanguageTag(language));

            resources.updateConfiguration(configuration, displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The activity is built on the context returned by LocaleUtils.applyLanguage instead of
        // the raw base context.
        Context context = LocaleUtils.applyLanguage(base);
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied both before and after super.onCreate, on top of the context already set up in
        // attachBaseContext.
        applyLanguage();
        super.onCreate(savedInstanceState);
        splashDone = false;

        if (!TabsActivity.bazaarBuild) {
            splashTimeout = 4800;
        }
        currentActivity = this;
        applyLanguage();

        setContentView(R.layout.activity_my_splash);
        Button button = findViewById(R.id.Lets_Start);
        primaryCard = findViewById(R.id.cardView6);
        secondaryCard = findViewById(R.id.cardView5);
        button.setOnClickListener(v -> onStartClicked(button, v));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // shouldShowAds runs first and can clear ADS_AutoLock even when no network is found, so an
        // offline resume can use up the ad chance.
        if (shouldShowAds() && isNetworkAvailable()) {
            startAds();
        } else {
            // Open tabs after a short delay and close the splash screen
            new Handler().postDelayed(() -> {
                openTabsAndClose();
            }, 250);
        }
    }
}
