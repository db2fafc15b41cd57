/*
 * Dialog that shows user and system app lists as two tabs under one search box. It reaches those
 * lists only through static Trigger objects and the static searchQuery: typed text is stored and
 * the current tab's query trigger is completed, while empty text or a page switch completes that
 * tab's reset trigger. Views that other classes need are published as static fields while the view
 * exists. The close button completes BoosterFragment's refresher and, if enabled, TabsActivity's
 * refresh trigger before dismissing.
 */
package com.quameza.ram.Update_done.whitelist.tabs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.quameza.ram.R;
import com.quameza.ram.Update_done.MainActivitys.BoosterFragment;
import com.quameza.ram.Update_done.MainActivitys.TabsActivity;
import com.quameza.ram.Update_done.Trigger;
import com.google.android.material.tabs.TabLayout;

public class WhiteListFragment extends DialogFragment implements SearchView.OnQueryTextListener {

    public static ViewPager viewPager;
    public static Button closeButton;
    public static ImageView notTouchImage;
    /**
     * There is one trigger per tab and action; tab 0 uses the user triggers and any other tab uses
     * the system ones.
     */
    public static Trigger systemQueryFilter = new Trigger();
    public static Trigger userQueryFilter = new Trigger();
    /**
     * Holds the latest non-empty query; empty input never overwrites it, because the reset trigger
     * fires instead.
     */
    public static String searchQuery = "";
    public static Trigger userResetFilter = new Trigger();
    public static Trigger systemResetFilter = new Trigger();

    SearchView searchView;
    TabLayout tabLayout;
    public static TextView emptyText;
    TabsPagerAdapter pagerAdapter;

    View rootView;

    public WhiteListFragment() {
        // Required empty public constructor
        System.out.println("my constractur ");

    }

    @Override
    public boolean onQueryTextChange(String query) {

        // The selected tab decides which list filters. Example: typing "ca" on tab 1 sets
        // searchQuery to "ca" and completes systemQueryFilter.
        if (tabLayout.getSelectedTabPosition() == 0) {
            if (query.equals("")) {

                userResetFilter.complete(true);
            } else {
                searchQuery = query;

                userQueryFilter.complete(true);
            }
        } else {

            if (query.equals("")) {
                systemResetFilter.complete(true);
            } else {

                searchQuery = query;
                systemQueryFilter.complete(true);
            }


        }

        // Returning false leaves SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        return false;
    }

    void styleSearchView() {
        // These ids are SearchView's own inner parts, tinted here; "#B2FFFFFF" is ARGB hex, so the
        // first byte sets a partial alpha over white.
        ImageView searchIconImage = searchView.findViewById(R.id.search_button);
        searchIconImage.setColorFilter(Color.WHITE);

        ImageView closeIconImage = searchView.findViewById(R.id.search_close_btn);
        closeIconImage.setColorFilter(Color.GRAY);

        AutoCompleteTextView searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setHintTextColor(Color.GRAY);
        searchText.setTextColor(Color.parseColor("#B2FFFFFF"));
    }

    void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page switch resets the search box and completes the new page's reset trigger,
                // so a filter typed on one tab is not left applied on the other.
                searchView.setIconified(true);

                if (position == 0)
                    userResetFilter.complete(true);
                else
                    systemResetFilter.complete(true);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.white_act, container, false);
        tabLayout = rootView.findViewById(R.id.tabid);
        viewPager = rootView.findViewById(R.id.ViewPagerIds);
        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        notTouchImage = rootView.findViewById(R.id.ImageNotTouch);
        searchView = rootView.findViewById(R.id.searchview);
        emptyText = rootView.findViewById(R.id.textView_whiteList);

        // Linking before the adapter exists is enough, since TabLayout follows the pager's adapter
        // changes and builds its tabs when setAdapter runs below.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());


        closeButton = rootView.findViewById(R.id.btn_close_alert_whiteList);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failure in either trigger is caught and printed, so dismiss still runs.
                    BoosterFragment.appRefresher.complete(true);
                    if (TabsActivity.whiteListRefreshEnabled) {
                        TabsActivity.whiteListRefreshTrigger.complete(true);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

                dismiss();
            }
        });


        // The add order sets the tab indexes: user apps at 0 and system apps at 1, matching the
        // index checks in the search and page handlers.
        this.pagerAdapter.addFragment(new com.quameza.ram.Update_done.whitelist.tabs.user.AppListFragment(), getString(R.string.UserAppsLable));
        this.pagerAdapter.addFragment(new com.quameza.ram.Update_done.whitelist.tabs.system.AppListFragment(), getString(R.string.SystemAppsLable));

        viewPager.setAdapter(pagerAdapter);

        styleSearchView();
        setupPageListener();


        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the search hides the empty-state text, and closing it shows that text
                // again, whatever the lists contain.
                emptyText.setVisibility(View.GONE);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                emptyText.setVisibility(View.VISIBLE);
                return false;
            }
        });


        searchView.setOnQueryTextListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static views are let go with the dialog's views.
        viewPager = null;
        closeButton = null;
        notTouchImage = null;
        emptyText = null;
    }
}
