/*
 * Pairs an image URL with a caption and parcels both as plain strings; the private Parcel
 * constructor reads them in the same sequence writeToParcel writes them, URL first.
 */
package com.ixrifen.api.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryItem implements Parcelable
{
    public static final Creator<GalleryItem>    CREATOR = new Creator<GalleryItem>() {

        @Override
        public GalleryItem createFromParcel(Parcel parcel) {
            return new GalleryItem(parcel);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };
    private String mCaption;
    private String mUrl;

    /**
     * Leaves URL and caption null; writeString and readString carry null through a parcel.
     */
    public GalleryItem() {
    }

    private GalleryItem(Parcel parcel) {
        mUrl = parcel.readString();
        mCaption = parcel.readString();
    }

    public GalleryItem(String url, String caption) {
        mUrl = url;
        mCaption = caption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCaption() {
        return mCaption;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The URL must stay first here and in the Parcel constructor, or the two strings swap on
        // reading.
        parcel.writeString(mUrl);
        parcel.writeString(mCaption);
    }
}
