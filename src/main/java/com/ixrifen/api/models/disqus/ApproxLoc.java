package com.ixrifen.api.models.disqus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gson-mapped approximate location of a post. No member is read, so it keeps no fields and all
 * instances are equal.
 */
public class ApproxLoc implements Parcelable {

    public static final Creator<ApproxLoc> CREATOR = new Creator<ApproxLoc>() {

        public ApproxLoc createFromParcel(Parcel in) {
            return new ApproxLoc();
        }

        public ApproxLoc[] newArray(int size) {
            return (new ApproxLoc[size]);
        }

    };

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ApproxLoc;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

}
