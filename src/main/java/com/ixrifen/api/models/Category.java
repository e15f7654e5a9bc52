/*
 * Represents a content category both as a Sugar ORM row in the Category table and as a JSON object
 * with Title, CategoryID, Active and Order keys, and it can pass between Android components as a
 * Parcelable. The setters change title, active state and order in place; CategoryID has no setter.
 * equals and hashCode rest on CategoryID, Active and Order, so two categories that differ only in
 * Title compare equal, while parceling carries all four fields.
 */
package com.ixrifen.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Table(name = "Category")
public class Category extends SugarRecord
    implements Parcelable {

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("Title")
    private String Title;
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("CategoryID")
    private String CategoryID;
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("Active")
    private Boolean Active;
    /**
     * Stored under the column SORTORDER rather than the field name, because ORDER is an SQL
     * keyword.
     */
    @SuppressWarnings("unused")
    @Column(name = "SORTORDER")
    @Expose
    @SerializedName("Order")
    private Integer Order;
    public final static Creator<Category> CREATOR = new Creator<Category>() {


        @SuppressWarnings({
            "unchecked"
        })
        public Category createFromParcel(Parcel in) {
            // Reads Title, CategoryID, Active and Order in the order writeToParcel writes them.
            // The id inherited from SugarRecord is neither written nor read here.
            Category instance = new Category();
            instance.Title = ((String) in.readValue((String.class.getClassLoader())));
            instance.CategoryID = ((String) in.readValue((String.class.getClassLoader())));
            instance.Active = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.Order = ((Integer) in.readValue((Integer.class.getClassLoader())));
            return instance;
        }

        public Category[] newArray(int size) {
            return (new Category[size]);
        }

    }
    ;

    /**
     * Sugar ORM and the CREATOR both build instances through this empty constructor.
     */
    public Category() {
    }

    /**
     * 
     * @return
     *     The Active
     */
    public Boolean getActive() {
        return Active;
    }

    /**
     * 
     * @return
     *     The CategoryID
     */
    public String getCategoryID() {
        return CategoryID;
    }

    /**
     * 
     * @return
     *     The Order
     */
    public Integer getOrder() {
        return Order;
    }

    /**
     *
     * @return
     *     The Title
     */
    public String getTitle() {
        return Title;
    }

    /**
     * 
     * @param Active
     *     The Active
     */
    public void setActive(Boolean Active) {
        this.Active = Active;
    }

    /**
     * 
     * @param Order
     *     The Order
     */
    public void setOrder(Integer Order) {
        this.Order = Order;
    }

    /**
     *
     * @param Title
     *     The Title
     */
    public void setTitle(String Title) {
        this.Title = Title;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Category) == false) {
            return false;
        }
        Category rhs = ((Category) other);
        EqualsBuilder equals = new EqualsBuilder();
        // Title is left out, so renaming a category through setTitle does not change whether it
        // equals another.
        equals.append(this.CategoryID, rhs.CategoryID);
        equals.append(this.Active, rhs.Active);
        equals.append(this.Order, rhs.Order);
        return equals.isEquals();
    }

    // Uses the same fields as equals so that equal categories hash alike.
    @Override
    public int hashCode() {
        HashCodeBuilder hashCode = new HashCodeBuilder();
        hashCode.append(CategoryID);
        hashCode.append(Active);
        hashCode.append(Order);
        return hashCode.toHashCode();
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(Title);
        dest.writeValue(CategoryID);
        dest.writeValue(Active);
        dest.writeValue(Order);
    }

}
