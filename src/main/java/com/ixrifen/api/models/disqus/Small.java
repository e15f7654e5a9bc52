/*
 * Holds a permalink and a cache string decoded by Gson from JSON, and carries them through an
 * Android Parcel in the order permalink, then cache.
 */
package com.ixrifen.api.models.disqus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Small implements Parcelable{

    public static final Creator<Small> CREATOR = new Creator<Small>() {

        public Small createFromParcel(Parcel in) {
            Small instance = new Small();
            // Reads permalink before cache, matching writeToParcel; reversing either side would
            // swap the two strings.
            instance.permalink = ((String) in.readValue((String.class.getClassLoader())));
            instance.cache = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public Small[] newArray(int size) {
            return (new Small[size]);
        }

    };

    @SerializedName("permalink")
    @Expose
    private String permalink;
    @SerializedName("cache")
    @Expose
    private String cache;


    /**
     * @return The permalink
     */
    public String getPermalink() {
        // getPermalink is the only getter; cache is used only by equals, hashCode and the parcel
        // methods.
        return permalink;
    }


    @Override
    public int hashCode() {
        // A null append only multiplies the running total by 37, so with both fields null the
        // result is 17 × 37 × 37 = 23273.
        return new HashCodeBuilder().append(permalink).append(cache).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Small) == false) {
            return false;
        }
        Small rhs = ((Small) other);
        return new EqualsBuilder().append(permalink, rhs.permalink).append(cache, rhs.cache).isEquals();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(permalink);
        dest.writeValue(cache);
    }

}
