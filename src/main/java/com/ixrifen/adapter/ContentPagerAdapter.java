/*
 * Builds the swipeable detail pages for a list of content items, one fragment per item. Each page
 * is a gallery fragment or a news-detail fragment. Each page also receives the item after it, or
 * null on the last page. The list is held by reference, so callers change the pages by editing
 * that list and notifying the adapter.
 */
package com.ixrifen.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixrifen.api.models.Content;
import com.ixrifen.gui.GalleryFragment;
import com.ixrifen.gui.NewsDetailFragment;

import java.util.List;

public class ContentPagerAdapter extends FragmentStatePagerAdapter {
    List<Content> contents;

    public ContentPagerAdapter(FragmentManager fm, List<Content> contents) {
        super(fm);
        this.contents = contents;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    /**
     * Returning POSITION_NONE for every page makes the pager destroy and recreate every page on
     * each notifyDataSetChanged, so edits to the shared list show at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        Content content = contents.get(position);

        // Stays null for the last position; with three items, position 2 gets no next item.
        Content nextContent = null;
        if ((position + 1) < contents.size()) {
            nextContent = contents.get(position+1);
        }

        // An item opens as a gallery when its type is multimediagallery, or when it has an
        // external featured gallery whatever its type.
        if ("multimediagallery".equals(content.getContentType())
                || content.getFeaturedGalleryExternal() != null) {
            return GalleryFragment.newInstance(content, nextContent);
        }
        return NewsDetailFragment.newInstance(content, nextContent);
    }

    public Content getContent(int position) {
        return contents.get(position);
    }

    public List<Content> getContents() {
        return contents;
    }
}
