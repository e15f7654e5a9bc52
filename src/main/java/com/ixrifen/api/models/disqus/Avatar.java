/*
 * Holds an author's avatar as Gson maps it, keeping only the small image, and compares avatars by
 * that one field through the Commons Lang builders.
 */
package com.ixrifen.api.models.disqus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Gson-mapped avatar of an author; only the small image is kept.
 */
public class Avatar {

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
        // Hash and equality both rest on small alone, so Small's own hashCode and equals decide
        // them, and two avatars with a null small are equal.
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

}
