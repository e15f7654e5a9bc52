package com.ixrifen.api.models.disqus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Gson-mapped paging cursor of a posts list. total stays null when the JSON lacks it.
 */
public class Cursor implements Parcelable {

    public static final Creator<Cursor> CREATOR = new Creator<Cursor>() {

        public Cursor createFromParcel(Parcel in) {
            Cursor instance = new Cursor();
            instance.total = ((Integer) in.readValue((Integer.class.getClassLoader())));
            return instance;
        }

        public Cursor[] newArray(int size) {
            return (new Cursor[size]);
        }

    };

    @SerializedName("total")
    @Expose
    private Integer total;

    /**
     * @return The total
     */
    public Integer getTotal() {
        return total;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(total).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Cursor) == false) {
            return false;
        }
        Cursor rhs = ((Cursor) other);
        return new EqualsBuilder().append(total, rhs.total).isEquals();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(total);
    }

}
