package com.ixrifen.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import h.a.a.a.b.a_2;
import h.a.a.a.b.b_2;

/**
 * Ad slot values read from the JSON keys MobiTop and MobiBottom. Either may be null when the key
 * is missing.
 */
public class AdvertisingRule implements Parcelable {

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("MobiBottom")
    private String MobiBottom;
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("MobiTop")
    private String MobiTop;
    public static final Creator<AdvertisingRule> CREATOR = new Creator<AdvertisingRule>() {

        @SuppressWarnings({
            "unchecked"
        })
        public AdvertisingRule createFromParcel(Parcel in) {
            AdvertisingRule instance = new AdvertisingRule();
            // The parcel order is MobiTop then MobiBottom, which is the opposite of declaration
            // order. writeToParcel must use this same order, or the two values swap.
            instance.MobiTop = ((String) in.readValue((String.class.getClassLoader())));
            instance.MobiBottom = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public AdvertisingRule[] newArray(int size) {
            return (new AdvertisingRule[size]);
        }

    }
    ;

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof AdvertisingRule) == false) {
            return false;
        }
        AdvertisingRule rhs = ((AdvertisingRule) other);
        a_2 equals = new a_2();
        equals.g(this.MobiTop, rhs.MobiTop);
        equals.g(this.MobiBottom, rhs.MobiBottom);
        return equals.s();
    }

    @Override
    public int hashCode() {
        b_2 hashCode = new b_2();
        // Hashes the same two fields that equals compares.
        hashCode.g(MobiTop);
        hashCode.g(MobiBottom);
        return hashCode.s();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(MobiTop);
        dest.writeValue(MobiBottom);
    }

}
