/*
 * Opens the private App_Settings preferences once at app start and keeps them and a single editor
 * in static fields for app-wide use, then starts the Audience Network ad SDK only when the
 * FaceBook_Active flag allows it.
 */
package com.quameza.ram;

import android.app.Application;
import android.content.SharedPreferences;

import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.facebook.ads.AudienceNetworkAds;

public class App extends Application {
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("App_Settings", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // If FaceBook_Active was never written, the default comes from
        // AdsManager.facebookActiveDefault.
        if (prefs.getBoolean("FaceBook_Active", AdsManager.facebookActiveDefault))
            AudienceNetworkAds.initialize(this);
        TabsActivity.flag.booleanValue();

    }

}
