/*
 * Lists the user-installed apps so each can be marked for the whitelist, and serves the user
 * search and reset callbacks from WhiteListFragment. onCreateView creates the adapter over the
 * static apps list, starts loadApps on a background thread and registers publishApps and
 * filterApps. loadApps copies TabsActivity.userApps with their icons into apps and loadedApps;
 * filterApps rebuilds apps as a name-matched subset of loadedApps and publishApps restores all of
 * it. Selected state comes from whether prefs contains the package name, and the adapter attach
 * and each notify are posted through TabsActivity.activity.runOnUiThread.
 */
package com.quameza.ram.Update_done.whitelist.tabs.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.whitelist.tabs.WhiteListFragment;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends Fragment {



    /**
     * Mutated only in place here, so the adapter built over this object sees each change after a
     * notify.
     */
    public static List<AppItem> apps = new ArrayList<>();
    private RecyclerView recyclerView;
    AppListAdapter adapter;
    PackageManager packageManager;
    /**
     * Scratch holder for the icon of the app currently being loaded.
     */
    Drawable icon;
    /**
     * Set on the loader thread; publishApps and filterApps call contains on it, so they depend on
     * that assignment having happened.
     */
    SharedPreferences prefs;
    View rootView;


    ProgressBar progressBar;
    /**
     * Full result of the last load, read by filterApps and publishApps without adding or removing
     * entries.
     */
    List<AppItem> loadedApps = new ArrayList<>();

    /**
     * Restores every loaded app, its selected flag re-read from the preferences. The list changes
     * on the caller's thread, and only the notify is posted to the UI thread.
     */
    void publishApps(){
        apps.clear();
        for (AppItem app : loadedApps) app.setSelected(prefs.contains(app.packageName));
        // apps and loadedApps now share the same item objects, so a tap in the adapter also
        // updates the flag seen through loadedApps.
        apps.addAll(loadedApps);

        // The notify has to run on the UI thread; any exception it throws is printed and the old
        // rows stay.
        TabsActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{adapter.notifyDataSetChanged();}catch (Exception e){
                    e.printStackTrace();
                }


            }
        });
    }


    void loadApps(){
        // Runs off the UI thread so the waits and icon lookups don't freeze the screen.
        new Thread(() -> {
            try {
                // Emptying both lists first keeps a second load in this instance from duplicating
                // rows.
                apps.clear();
                loadedApps.clear();

                // A detached fragment yields a null context here, and the outer catch then ends
                // the load.
                prefs = getContext().getSharedPreferences("myPrefsKeys",
                        Context.MODE_PRIVATE);
                // Give TabsActivity time to fill its app lists
                if (!TabsActivity.appsLoaded) {
                    // Waits at most twice for 2000 ms, about 4 seconds, then reads userApps in
                    // whatever state it is in.
                    Thread.sleep(2000);
                }
                if (!TabsActivity.appsLoaded) {
                    Thread.sleep(2000);
                }

                for (int i = 0; TabsActivity.userApps.size() > i; i++) {
                    try {

                        String pack = TabsActivity.userApps.get(i).getPackageName();


                        // A package the manager can't find makes this throw, and the empty catch
                        // below drops that app without a trace.
                        icon = packageManager.getApplicationIcon(pack);


                        apps.add(new AppItem(
                                TabsActivity.userApps.get(i).getName(),
                                icon,
                                pack,
                                prefs.contains(pack)
                        ));



                    } catch (Exception ignored) {
                    }
                }


                // Filled before the adapter is attached, so a filter or reset that follows it
                // finds every loaded app.
                loadedApps.addAll(apps);

                // Attaching the adapter first shows the list, and the spinner is hidden in the
                // same UI-thread step.
                TabsActivity.activity.runOnUiThread(() -> {
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);

                });



            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Keeps apps whose lowercased name contains the lowercased searchQuery, and
     * an empty one matches every app. Selected flags are re-read from the preferences.
     */
    void filterApps(){
        apps.clear();
        for(int i = 0;loadedApps.size()>i;i++){

                // Matching ignores case on both sides, so a query of "map" keeps "Maps" and
                // "OpenStreetMap".
                if(loadedApps.get(i).name.toLowerCase().contains(WhiteListFragment.searchQuery.toLowerCase())){
                        // New copies are made, so taps in a filtered view change these copies and
                        // not loadedApps; the flag is re-read from prefs.
                        apps.add(new AppItem(
                                loadedApps.get(i).name,
                        loadedApps.get(i).icon ,
                                loadedApps.get(i).getPackageName(),
                                prefs.contains(loadedApps.get(i).packageName)
                        ));

                }
               }

        TabsActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{adapter.notifyDataSetChanged();}catch (Exception e){
                    e.printStackTrace();
                }


            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         rootView = inflater.inflate(R.layout.white_act_user, container, false);
         progressBar = rootView.findViewById(R.id.progressUser);
        recyclerView = rootView.findViewById(R.id.recycleView);

       // Built over the still-empty static list; rows show once loadApps fills it and attaches the
       // adapter.
       adapter = new AppListAdapter(apps,getContext());


       recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Needed before loadApps starts, because the loader uses it for each icon.
        packageManager = getContext().getPackageManager();

        loadApps();

        // These callbacks read only loadedApps, so a search or reset before the load finishes
        // finds no apps.
        WhiteListFragment.userResetFilter.setCallback(this::publishApps);

        WhiteListFragment.userQueryFilter.setCallback(this::filterApps);




        return rootView;
    }


}
