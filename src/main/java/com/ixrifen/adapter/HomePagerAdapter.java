/*
 * Drives the home screen's three tabs: top stories, categories and trending. Titles come from one
 * map per tab under the key title, and the tab count is the number of maps. Fragments for the
 * first and third tabs are created once and reused by this adapter. The categories tab gets a new
 * fragment on each request.
 */
package com.ixrifen.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixrifen.gui.CategoriesPagerFragment;
import com.ixrifen.gui.NewsListFragment;
import com.ixrifen.gui.TrendingFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the adapter for the ViewPager that shows the news list,
 * category list and trending list in different tabs
 */
public class HomePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Cached after the first request so later requests for tab 0 return the same instance.
     */
    private NewsListFragment topStoriesFragment;
    private TrendingFragment trendingFragment;

    protected ArrayList<HashMap<String, String>> tabs = new ArrayList<>();

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);

        // Tab order sets the positions that getItem switches on: 0 top stories, 1 categories, 2
        // trending.
        HashMap<String, String> tab1 = new HashMap<>();
        tab1.put("title", "Top Stories");

        HashMap<String, String> tab2 = new HashMap<>();
        tab2.put("title", "Categories");

        HashMap<String, String> tab3 = new HashMap<>();
        tab3.put("title", "Trending");

        tabs.add(tab1);
        tabs.add(tab2);
        tabs.add(tab3);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        final HashMap<String, String> tab = tabs.get(position);

        return tab.get("title");
    }

    @Override
    public Fragment getItem(int position) {
        final HashMap<String, String> tab = tabs.get(position);

        // Positions outside 0 to 2 fall through to a blank Fragment rather than throwing.
        switch(position) {
            case 0:
                if (topStoriesFragment == null) {
                    topStoriesFragment = NewsListFragment.newInstance();
                }
                return topStoriesFragment;

            case 1:
                // Not cached, so every request for tab 1 builds a fresh categories fragment.
                return CategoriesPagerFragment.newInstance();

            case 2:
                if (trendingFragment == null) {
                    trendingFragment = TrendingFragment.newInstance();
                }
                return trendingFragment;
        }

        return new Fragment();
    }
}
