/*
 * Holds one tab's title and index, and hands back the matching fragment out of three: the games
 * list, the ranking, and game stats created from the title.
 */
package com.jalvarex.tarotscoreplus.adapter;

import androidx.fragment.app.Fragment;

import com.jalvarex.tarotscoreplus.ui.GameStatsFragment;
import com.jalvarex.tarotscoreplus.ui.GamesListFragment;
import com.jalvarex.tarotscoreplus.ui.Ranking;

public class TabPagerItem {

    private final CharSequence mTitle;
    private final int position;
    private final Fragment[] listFragments;

    public TabPagerItem(int position, CharSequence mTitle) {
        this.mTitle = mTitle;
        this.position = position;
        final Fragment tab0 = new GamesListFragment();
        final Fragment tab1 = new Ranking();
        final Fragment tab2 = new GameStatsFragment().newInstance(mTitle.toString());
        listFragments = new Fragment[]{
                tab0,
                tab1,
                tab2
        };
    }

    /**
     * The constructor builds all three fragments, and the index picks one of them. An index
     * outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public Fragment createFragment() {
        return listFragments[position];
    }

    public CharSequence getTitle() {
        return mTitle;
    }
}
