/*
 * Serves pager pages from two parallel lists that addFragment keeps equal in length and aligned by
 * index. getCount reads the titles list, so pages must be added before the adapter is set on a
 * ViewPager. Each page returns the same fragment instance it was given.
 */
package com.quameza.ram.Update_done.whitelist.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerAdapter extends FragmentPagerAdapter {


    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();


    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
