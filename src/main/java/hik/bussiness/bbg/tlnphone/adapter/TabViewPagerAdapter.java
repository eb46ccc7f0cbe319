/*
 * Gives a ViewPager the fragments from a caller-supplied list by position. Each tab title is read
 * from the "message_list_title" string in that fragment's arguments.
 */
package hik.bussiness.bbg.tlnphone.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, so any change to the caller's list changes the pages.
     */
    private List<Fragment> fragments;

    public TabViewPagerAdapter(FragmentManager fm, List<Fragment> data) {
        super(fm);
        fragments = data;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public int getCount() {
        // A null list gives zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Bundle bundle = fragments.get(position).getArguments();
        return bundle.getString("message_list_title");
    }

}
