/*
 * Carries two strings read from the JSON keys MobiTop and MobiBottom, and lets them pass between
 * Android components as a Parcelable. writeToParcel and CREATOR must stay in step: both handle
 * MobiTop first and MobiBottom second, so reordering one side alone swaps the two values on the
 * way back. equals and hashCode use the same two fields, so equal rules hash alike.
 */
package com.ixrifen.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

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
            // Reads fields in the order writeToParcel wrote them, and readValue restores a null
            // that writeValue wrote, so an absent field stays null after parceling.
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
        EqualsBuilder equals = new EqualsBuilder();
        equals.append(this.MobiTop, rhs.MobiTop);
        equals.append(this.MobiBottom, rhs.MobiBottom);
        return equals.isEquals();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hashCode = new HashCodeBuilder();
        hashCode.append(MobiTop);
        hashCode.append(MobiBottom);
        return hashCode.toHashCode();
    }

    /**
     * Nothing here writes a file descriptor, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(MobiTop);
        dest.writeValue(MobiBottom);
    }

}
