package com.ixrifen.net;

import android.content.Context;
import android.text.TextUtils;

import com.ixrifen.R;

import i.a.a.e.a_2;

/**
 * Reads entries from store under the list key from resources. Any i.a.a.c_2 thrown by store is
 * caught and reported as false.
 */
public class SavedListStore {
    private final Context context;
    private final String listKey;
    private final a_2 store;

    public SavedListStore(Context context) {
        this.context = context;
        listKey = context.getString(R.string.k_list);
        store = new a_2(this.context.getString(R.string.k_mc));
    }

    /**
     * Test if an entry exists and if it exists that it is listed
     * @param entryName the entry to search for
     * @return if the entry exists and it is listed
     */
    public boolean isListed(String entryName) {
        // Null or empty names are not listed, and store is never queried for them.
        if (TextUtils.isEmpty(entryName))
            return false;

        i.a.a.e.c_2 savedEntry;
        try {
            savedEntry = store.e(listKey, entryName);
        } catch (i.a.a.c_2 e) {
            e.printStackTrace();
            return false;
        }

        if (savedEntry == null ||
                TextUtils.isEmpty(savedEntry.a)) {
            return false;
        }

        // Listed only if savedEntry.a matches the name, ignoring case.
        return entryName.equalsIgnoreCase(savedEntry.a);
    }

    /**
     * Returns false both when store.f says so and when it throws. Unlike isListed, null or empty
     * names are passed through to store.
     */
    public boolean addEntry(String entryName) {
        try {
            return store.f(listKey, entryName);
        } catch (i.a.a.c_2 e) {
            e.printStackTrace();
        }

        return false;
    }
}
