/*
 * Builds the home screen's category tabs. onCreateView inflates a pager and a tab strip, fills a
 * TopicPagerAdapter with one page description per category, and links the tabs to the pager. The
 * page descriptions come from buildCategoryTabs, which reads stored Category rows and falls back
 * to a fixed set of seven pages when no rows are stored. Selecting a page sends an analytics event
 * through the application object, labelled with that page's title.
 */
package com.ixrifen.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixrifen.EwnApp;
import com.ixrifen.R;
import com.ixrifen.adapter.TopicPagerAdapter;
import com.ixrifen.api.models.Category;
import com.google.android.material.tabs.TabLayout;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoriesPagerFragment extends Fragment {

    private static final String TAG = CategoriesPagerFragment.class.getSimpleName();
    public TopicPagerAdapter pagerAdapter;
    public ViewPager viewPager;

    /**
     * The factory attaches an empty arguments Bundle, and nothing in this class reads arguments
     * back.
     */
    public static CategoriesPagerFragment newInstance() {
        CategoriesPagerFragment f = new CategoriesPagerFragment();
        f.setArguments(new Bundle());
        return f;
    }


    /**
     * Each page is a map with three keys for the adapter: "title" is the tab text, "topic" is the
     * category ID, and "contentType" is set to "All" on every page. Rows come from the Category
     * table sorted by its SORTORDER column, so a category with sort order 1 gets the tab before
     * one with sort order 2.
     */
    protected ArrayList<HashMap<String, String>> buildCategoryTabs() {
        ArrayList<HashMap<String, String>> pages = new ArrayList<>();
        Select query = Select.from(Category.class);
        query.orderBy("SORTORDER");
        for (Category c : (List<Category>) query.list()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("title", c.getTitle());
            map.put("topic", c.getCategoryID());
            map.put("contentType", "All");
            pages.add(map);
        }
        // When no Category rows are stored, the pager still gets seven tabs, Local through World
        // in this order, each with a fixed topic ID. If even one row is stored, this fallback is
        // not used at all.
        if (pages.isEmpty()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("title", "Local");
            map.put("topic", "3EC2784F-7058-44A9-828E-4BC846F385EE");
            map.put("contentType", "All");
            pages.add(map);
            map = new HashMap<>();
            map.put("title", "Politics");
            map.put("topic", "1EFBFA94-CD5A-495E-BEBE-527FA083F74F");
            map.put("contentType", "All");
            pages.add(map);
            map = new HashMap<>();
            map.put("title", "Lifestyle");
            map.put("topic", "B1834F4C-CA0B-45CF-B6B8-92D1C3AC7464");
            map.put("contentType", "All");
            pages.add(map);
            map = new HashMap<>();
            map.put("title", "Business");
            map.put("topic", "24FE2708-89D9-47AC-B3CD-5DC03C5FC6C2");
            map.put("contentType", "All");
            pages.add(map);
            map = new HashMap<>();
            map.put("title", "Opinion");
            map.put("topic", "46E1EA96-491E-4B32-AC3B-6A7A28EA98D4");
            map.put("contentType", "All");
            pages.add(map);
            map = new HashMap<>();
            map.put("title", "Sport");
            map.put("topic", "4F29B16A-61A3-47C0-9674-68CB9D94E57C");
            map.put("contentType", "All");
            pages.add(map);
            map = new HashMap<>();
            map.put("title", "World");
            map.put("topic", "0C2F253F-C4C7-4DE8-85AC-87B2F368AA2D");
            map.put("contentType", "All");
            pages.add(map);
        }

        return pages;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {

        final EwnApp app = (EwnApp) this.getActivity().getApplication();

        View view = inflater.inflate(R.layout.fragment_categories_pager, container, false);
        view.setTag(TAG);
        // The adapter is built once from the freshly built page list, so the tab set stays fixed
        // until the view is created again.
        pagerAdapter = new TopicPagerAdapter(getActivity().getSupportFragmentManager(), buildCategoryTabs());
        viewPager = (ViewPager) view.findViewById(R.id.vpCategories);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabsCategories);
        // Once the strip is linked to the pager, each tab takes its text from the adapter's page
        // title.
        tabs.setupWithViewPager(viewPager);
        // In scrollable mode, tabs keep their natural width and scroll sideways instead of being
        // squeezed to fit the screen width.
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Only onPageSelected does anything: it sends the selected page's title as a "Home"/"Select" event. The other
        // two callbacks are intentionally empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // The tab title becomes the event label, so selecting the "Sport" tab sends Home /
                // Select / Sport.
                String title = (String) pagerAdapter.getPageTitle(position);
                app.trackEventWithLabel("Home", "Select", title);
            }
        });

        return view;
    }


}
