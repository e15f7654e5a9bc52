/*
 * Shows one news-list page per topic, with the tab maps supplied by the caller. Each map gives the
 * page title under title, and the arguments for the fragment under topic and contentType. Each
 * request builds a new fragment from its map, and missing keys pass through as null.
 */
package com.ixrifen.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixrifen.gui.NewsListFragment2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the adapter for a ViewPager that shows the news
 * list for each topic in different tabs
 */
public class TopicPagerAdapter extends FragmentStatePagerAdapter {

    protected ArrayList<HashMap<String, String>> tabs = new ArrayList<>();

    public TopicPagerAdapter(FragmentManager fm, ArrayList<HashMap<String, String>> tabs) {
        super(fm);
        // Replaces the initial empty list with the caller's list, held by reference, so the
        // caller's later edits change the tabs once the adapter is notified.
        this.tabs = tabs;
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

        return NewsListFragment2.newInstance(tab.get("topic"), tab.get("contentType"), tab.get("title"));
    }
}
