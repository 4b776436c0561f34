/*
 * Supplies three pages to a ViewPager, each a VideoListFragment that FragmentPagerAdapter creates
 * on demand and then keeps in the FragmentManager. The page's position picks which list the
 * fragment shows.
 */
package com.brinofen.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brinofen.activities.ActivityMain;
import com.brinofen.fragments.VideoListFragment;

public class ListPagerAdapter extends FragmentPagerAdapter {

    VideoListFragment[] fragments = null;
    String[] tabTitles = null;
    VideoListFragment currentFragment = null;
    String sortOrder = "";
    String query = "";
    private int selectedTab = -1;
    private int previousTab = -1;
    private ActivityMain activity;

    public ListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Keeps the activity reference; the one-argument constructor leaves it null.
     */
    public ListPagerAdapter(ActivityMain activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 1 shows bookmarked videos and 2 liked ones; 0 and any other position fall
        // through to "all". FragmentPagerAdapter calls this only when it holds no fragment for
        // that position yet.
        return position == 1 ? VideoListFragment.newInstance("list", "bookmarked")
                : position == 2 ? VideoListFragment.newInstance("list", "liked")
                : VideoListFragment.newInstance("list", "all");
    }

    @Override
    public int getCount() {
        // Must match the positions handled in getItem(int); there are three pages.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
