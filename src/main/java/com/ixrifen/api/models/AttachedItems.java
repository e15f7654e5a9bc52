/*
 * Holds one page of string content with its total and page counts, filled from JSON by the
 * SerializedName keys and passed between Android components as a Parcelable. CREATOR rebuilds an
 * instance by reading in exactly the order writeToParcel writes: the content list, then
 * TotalCount, then PageCount. equals and hashCode use the same three fields.
 */
package com.ixrifen.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.util.ArrayList;
import java.util.List;

public class AttachedItems
    implements Parcelable
{

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("Content")
    private List<String> Content = new ArrayList<>();
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("TotalCount")
    private Integer TotalCount;
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("PageCount")
    private Integer PageCount;
    public final static Creator<AttachedItems> CREATOR = new Creator<AttachedItems>() {


        @SuppressWarnings({
            "unchecked"
        })
        public AttachedItems createFromParcel(Parcel in) {
            AttachedItems instance = new AttachedItems();
            // Appends the parceled strings into the empty list made by the field initializer, so a
            // parcel holding three strings leaves Content with exactly three entries.
            in.readList(instance.Content, (java.lang.String.class.getClassLoader()));
            instance.TotalCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.PageCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
            return instance;
        }

        public AttachedItems[] newArray(int size) {
            return (new AttachedItems[size]);
        }

    }
    ;

    /**
     * 
     * @return
     *     The Content
     */
    public List<String> getContent() {
        // Returns the field itself rather than a copy, so changes a caller makes show up in
        // equals, hashCode and any later parceling.
        return Content;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof AttachedItems) == false) {
            return false;
        }
        AttachedItems rhs = ((AttachedItems) other);
        EqualsBuilder equals = new EqualsBuilder();
        equals.append(this.Content, rhs.Content);
        equals.append(this.TotalCount, rhs.TotalCount);
        equals.append(this.PageCount, rhs.PageCount);
        return equals.isEquals();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hashCode = new HashCodeBuilder();
        hashCode.append(Content);
        hashCode.append(TotalCount);
        hashCode.append(PageCount);
        return hashCode.toHashCode();
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(Content);
        dest.writeValue(TotalCount);
        dest.writeValue(PageCount);
    }

}
