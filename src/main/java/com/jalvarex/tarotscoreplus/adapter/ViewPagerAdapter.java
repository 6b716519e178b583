package com.jalvarex.tarotscoreplus.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter for the tabs of a running game: one page per item, titled by the item.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<TabPagerItem> mTabs;

    /**
     * The list is held as given, not copied; tabs added later need notifyDataSetChanged.
     */
    public ViewPagerAdapter(FragmentManager fragmentManager, List<TabPagerItem> mTabs) {
        super(fragmentManager);
        this.mTabs = mTabs;
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter only calls this when no fragment exists yet for the position, so
        // each call should return a new instance.
        return mTabs.get(i).createFragment();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).getTitle();
    }
}
