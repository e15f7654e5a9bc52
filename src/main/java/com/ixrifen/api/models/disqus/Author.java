/*
 * Holds a post author's name and avatar as Gson fills them from JSON, with getters and no setters.
 * Authors compare by value through the Commons Lang builders, so two authors parsed from equal
 * JSON are equal and hash alike.
 */
package com.ixrifen.api.models.disqus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Gson-mapped author of a post: the name and the avatar.
 */
public class Author {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("avatar")
    @Expose
    private Avatar avatar;

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The avatar
     */
    public Avatar getAvatar() {
        return avatar;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, in the same order, so equal authors
        // always hash alike; null fields are accepted by the builder.
        return new HashCodeBuilder().append(name).append(avatar).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Author) == false) {
            return false;
        }
        Author rhs = ((Author) other);
        // The avatar part is decided by Avatar's own equals, which compares the small image, so
        // two authors match only when name and small image both match.
        return new EqualsBuilder().append(name, rhs.name).append(avatar, rhs.avatar).isEquals();
    }

}
