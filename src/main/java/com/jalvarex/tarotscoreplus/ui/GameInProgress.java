/*
 * Hosts a three-page ViewPager with a sliding tab strip. onCreate builds the tab list,
 * onCreateView inflates a container that fills its parent, and onViewCreated builds a
 * ViewPagerAdapter from that list, wires it to the pager and styles the tabs.
 */
package com.jalvarex.tarotscoreplus.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvarex.tarotscoreplus.R;
import com.jalvarex.tarotscoreplus.adapter.TabPagerItem;
import com.jalvarex.tarotscoreplus.adapter.ViewPagerAdapter;
import com.jalvarex.tarotscoreplus.ui.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class GameInProgress extends Fragment {

    /**
     * Filled in onCreate, before onViewCreated reads it; both the adapter and the offscreen page
     * limit depend on its size.
     */
    private final List<TabPagerItem> mTabs = new ArrayList<TabPagerItem>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createTabPagerItem();

    }

    private void createTabPagerItem() {

        // Each item pairs a number with a tab title, and the numbers follow list positions 0, 1
        // and 2 in tab order.
        mTabs.add(new TabPagerItem(0, getString(R.string.parties)));
        mTabs.add(new TabPagerItem(1, getString(R.string.classement)));
        mTabs.add(new TabPagerItem(2, getString(R.string.stats)));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_viewpager, container, false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // With three tabs the limit is 3, which keeps every page's fragment alive while the user
        // swipes between them.
        pager.setOffscreenPageLimit(mTabs.size());
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), mTabs));

        SlidingTabLayout tabs = (SlidingTabLayout) view.findViewById(R.id.tabs);

        tabs.setDistributeEvenly();
        tabs.setViewPager(pager);


        int color = getResources().getColor(R.color.nliveo_white);
        tabs.setSelectedIndicatorColors(color);


        // setElevation exists only from API 21, so older devices show the tabs without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabs.setElevation(10f);
        }

        tabs.setViewPager(pager);

    }




}
