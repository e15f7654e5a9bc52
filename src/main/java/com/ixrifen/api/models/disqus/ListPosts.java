package com.ixrifen.api.models.disqus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson wrapper for a page of posts: the paging cursor and the posts under "response". Both are
 * parcelled in that order.
 */
public class ListPosts implements Parcelable {

    public static final Creator<ListPosts> CREATOR = new Creator<ListPosts>() {

        public ListPosts createFromParcel(Parcel in) {
            ListPosts instance = new ListPosts();
            instance.cursor = ((Cursor) in.readValue((Cursor.class.getClassLoader())));
            in.readList(instance.response, (Response.class.getClassLoader()));
            return instance;
        }

        public ListPosts[] newArray(int size) {
            return (new ListPosts[size]);
        }

    };

    @SerializedName("cursor")
    @Expose
    private Cursor cursor;
    /**
     * Starts as an empty list, so a new ListPosts can take pages and readList has a target.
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
        return response;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(cursor).append(response).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof ListPosts) == false) {
            return false;
        }
        ListPosts rhs = ((ListPosts) other);
        return new EqualsBuilder().append(cursor, rhs.cursor).append(response, rhs.response).isEquals();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(cursor);
        dest.writeList(response);
    }

}
