/*
 * Wraps a JSON reply whose top level holds a numeric code and a response object, which Gson
 * decodes into a ThreadDetail. Both fields pass through an Android Parcel in the order code, then
 * response.
 */
package com.ixrifen.api.models.disqus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ThreadDetailRequest implements Parcelable {

    public static final Creator<ThreadDetailRequest> CREATOR = new Creator<ThreadDetailRequest>() {

        public ThreadDetailRequest createFromParcel(Parcel in) {
            ThreadDetailRequest instance = new ThreadDetailRequest();
            instance.code = ((Integer) in.readValue((Integer.class.getClassLoader())));
            // The nested ThreadDetail is read with its own class loader so readValue can find its
            // CREATOR; a null response comes back as null.
            instance.response = ((ThreadDetail) in.readValue((ThreadDetail.class.getClassLoader())));
            return instance;
        }

        public ThreadDetailRequest[] newArray(int size) {
            return (new ThreadDetailRequest[size]);
        }

    };

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("response")
    @Expose
    private ThreadDetail response;

    /**
     *
     * @return
     * The threadDetail
     */
    public ThreadDetail getThreadDetail() {
        // Returns the response field under a different name; code has no getter.
        return response;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(code).append(response).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof ThreadDetailRequest) == false) {
            return false;
        }
        ThreadDetailRequest rhs = ((ThreadDetailRequest) other);
        return new EqualsBuilder().append(code, rhs.code).append(response, rhs.response).isEquals();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(code);
        // writeValue records the nested object's type along with its data, so the reader can
        // rebuild it as a ThreadDetail.
        dest.writeValue(response);
    }

}
