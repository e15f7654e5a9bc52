package com.ixrifen.api.models.disqus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Gson-mapped avatar of an author; only the small image is kept.
 */
public class Avatar implements Parcelable {

    public static final Creator<Avatar> CREATOR = new Creator<Avatar>() {

        public Avatar createFromParcel(Parcel in) {
            Avatar instance = new Avatar();
            instance.small = ((Small) in.readValue((Small.class.getClassLoader())));
            return instance;
        }

        public Avatar[] newArray(int size) {
            return (new Avatar[size]);
        }

    };

    @SerializedName("small")
    @Expose
    private Small small;

    /**
     * @return The small
     */
    public Small getSmall() {
        return small;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(small).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Avatar) == false) {
            return false;
        }
        Avatar rhs = ((Avatar) other);
        return new EqualsBuilder().append(small, rhs.small).isEquals();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(small);
    }

}
