/*
 * Top-level shape of a posts page as Gson reads it: a Cursor carrying the count, and the Response
 * items. Only the cursor can be replaced afterwards; the list is reached through its getter.
 */
package com.ixrifen.api.models.disqus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson wrapper for a page of posts: the paging cursor and the posts under "response".
 */
public class ListPosts {

    @SerializedName("cursor")
    @Expose
    private Cursor cursor;
    /**
     * Starts as an empty list, so a new ListPosts can take pages.
     */
    @SerializedName("response")
    @Expose
    private List<Response> response = new ArrayList<Response>();

    /**
     * @return The cursor
     */
    public Cursor getCursor() {
        return cursor;
    }

    /**
     * @param cursor The cursor
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * @return The response
     */
    public List<Response> getResponse() {
        // Returns the held list itself, not a copy, so callers that add to it change this page.
        return response;
    }

}
