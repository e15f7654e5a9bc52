/*
 * Wraps the list of categories that the JSON delivers under the Items key and exposes it through
 * getCategories. It parcels by writing that list and reading it back into a fresh instance.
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

public class CategoryList implements Parcelable {

    @Expose
    @SerializedName("Items")
    private List<Category> Categories = new ArrayList<>();
    public final static Creator<CategoryList> CREATOR = new Creator<CategoryList>() {

        @SuppressWarnings({
            "unchecked"
        })
        public CategoryList createFromParcel(Parcel in) {
            CategoryList instance = new CategoryList();
            // readList builds each element through Category's CREATOR, so the list inherits
            // Category's four-field parcel layout.
            in.readList(instance.Categories, (Category.class.getClassLoader()));
            return instance;
        }

        public CategoryList[] newArray(int size) {
            return (new CategoryList[size]);
        }

    }
    ;

    public CategoryList() {
    }

    /**
     * 
     * @return
     *     The Categories
     */
    public List<Category> getCategories() {
        // Returns the backing list itself, so additions by a caller are seen by equals, hashCode
        // and writeToParcel.
        return Categories;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof CategoryList) == false) {
            return false;
        }
        CategoryList rhs = ((CategoryList) other);
        EqualsBuilder equals = new EqualsBuilder();
        equals.append(this.Categories, rhs.Categories);
        return equals.isEquals();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hashCode = new HashCodeBuilder();
        hashCode.append(Categories);
        return hashCode.toHashCode();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(Categories);
    }

}
