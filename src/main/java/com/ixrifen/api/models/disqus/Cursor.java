/*
 * Reads only the total count from a posts page's cursor object; Gson skips any other cursor fields
 * in the JSON.
 */
package com.ixrifen.api.models.disqus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped paging cursor of a posts list. total stays null when the JSON lacks it.
 */
public class Cursor {

    @SerializedName("total")
    @Expose
    private Integer total;

    /**
     * @return The total
     */
    public Integer getTotal() {
        return total;
    }

}
