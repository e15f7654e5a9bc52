/*
 * Holds the details of one thread as decoded by Gson from a JSON response, with twenty-five fields
 * mapped by the keys in their SerializedName annotations. The id is the only field with a getter;
 * the rest are read only by equals, hashCode and the parcel methods. writeToParcel and the CREATOR
 * move every field through an Android Parcel in one shared order, and ThreadDetailRequest holds an
 * instance as its response.
 */
package com.ixrifen.api.models.disqus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.util.ArrayList;
import java.util.List;

public class ThreadDetail implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel wrote them; Parcel data is positional, so
     * one missing or reordered read shifts every later value and may fail a cast.
     */
    public static final Creator<ThreadDetail> CREATOR = new Creator<ThreadDetail>() {

        public ThreadDetail createFromParcel(Parcel in) {
            ThreadDetail instance = new ThreadDetail();
            instance.feed = ((String) in.readValue((String.class.getClassLoader())));
            instance.canModerate = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            // identifiers already holds an empty list from its field initializer, and readList
            // appends the stored elements to it using the String class loader.
            in.readList(instance.identifiers, (String.class.getClassLoader()));
            instance.dislikes = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.likes = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.message = ((String) in.readValue((String.class.getClassLoader())));
            instance.isSpam = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.createdAt = ((String) in.readValue((String.class.getClassLoader())));
            instance.category = ((String) in.readValue((String.class.getClassLoader())));
            instance.cleanTitle = ((String) in.readValue((String.class.getClassLoader())));
            instance.userScore = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.id = ((String) in.readValue((String.class.getClassLoader())));
            instance.signedLink = ((String) in.readValue((String.class.getClassLoader())));
            instance.isDeleted = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.rawMessage = ((String) in.readValue((String.class.getClassLoader())));
            instance.isClosed = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.link = ((String) in.readValue((String.class.getClassLoader())));
            instance.slug = ((String) in.readValue((String.class.getClassLoader())));
            instance.forum = ((String) in.readValue((String.class.getClassLoader())));
            // author is a plain string here, unlike the nested Author object in Response, so it is
            // read like the other strings.
            instance.author = ((String) in.readValue((String.class.getClassLoader())));
            instance.posts = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.userSubscription = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.title = ((String) in.readValue((String.class.getClassLoader())));
            instance.canPost = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            // highlightedPost has no declared type, so no cast is applied and the field receives
            // whatever object readValue rebuilds.
            instance.highlightedPost = in.readValue((Object.class.getClassLoader()));
            return instance;
        }

        public ThreadDetail[] newArray(int size) {
            return (new ThreadDetail[size]);
        }

    };

    @SerializedName("feed")
    @Expose
    private String feed;
    @SerializedName("canModerate")
    @Expose
    private Boolean canModerate;
    /**
     * Starts empty so the parcel reader has a list to append to; a JSON array under identifiers
     * replaces it.
     */
    @SerializedName("identifiers")
    @Expose
    private List<String> identifiers = new ArrayList<String>();
    @SerializedName("dislikes")
    @Expose
    private Integer dislikes;
    @SerializedName("likes")
    @Expose
    private Integer likes;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("isSpam")
    @Expose
    private Boolean isSpam;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("category")
    @Expose
    private String category;
    /**
     * clean_title, and raw_message further down, use underscores in the JSON, so the annotation
     * carries the key rather than the field name.
     */
    @SerializedName("clean_title")
    @Expose
    private String cleanTitle;
    @SerializedName("userScore")
    @Expose
    private Integer userScore;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("signedLink")
    @Expose
    private String signedLink;
    @SerializedName("isDeleted")
    @Expose
    private Boolean isDeleted;
    @SerializedName("raw_message")
    @Expose
    private String rawMessage;
    @SerializedName("isClosed")
    @Expose
    private Boolean isClosed;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("forum")
    @Expose
    private String forum;
    @SerializedName("author")
    @Expose
    private String author;
    @SerializedName("posts")
    @Expose
    private Integer posts;
    @SerializedName("userSubscription")
    @Expose
    private Boolean userSubscription;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("canPost")
    @Expose
    private Boolean canPost;
    /**
     * Untyped, so Gson stores its generic form of whatever JSON value appears under the key.
     */
    @SerializedName("highlightedPost")
    @Expose
    private Object highlightedPost;

    /**
     * @return The id
     */
    public String getId() {
        // Returns null when neither the JSON nor a parcel supplied an id, since nothing else
        // assigns the field.
        return id;
    }

    @Override
    public int hashCode() {
        // Appends the same twenty-five fields that equals compares, so equal instances always
        // produce equal hashes; identifiers contributes its List hash, which depends on element
        // order.
        return new HashCodeBuilder().append(feed).append(canModerate).append(identifiers).append(dislikes).append(likes).append(message).append(isSpam).append(createdAt).append(category).append(cleanTitle).append(userScore).append(id).append(signedLink).append(isDeleted).append(rawMessage).append(isClosed).append(link).append(slug).append(forum).append(author).append(posts).append(userSubscription).append(title).append(canPost).append(highlightedPost).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof ThreadDetail) == false) {
            // instanceof is false for null, so equals(null) returns false here.
            return false;
        }
        ThreadDetail rhs = ((ThreadDetail) other);
        // Each pair is compared null-safely with equals, and once one pair differs isEquals
        // returns false.
        return new EqualsBuilder().append(feed, rhs.feed).append(canModerate, rhs.canModerate).append(identifiers, rhs.identifiers).append(dislikes, rhs.dislikes).append(likes, rhs.likes).append(message, rhs.message).append(isSpam, rhs.isSpam).append(createdAt, rhs.createdAt).append(category, rhs.category).append(cleanTitle, rhs.cleanTitle).append(userScore, rhs.userScore).append(id, rhs.id).append(signedLink, rhs.signedLink).append(isDeleted, rhs.isDeleted).append(rawMessage, rhs.rawMessage).append(isClosed, rhs.isClosed).append(link, rhs.link).append(slug, rhs.slug).append(forum, rhs.forum).append(author, rhs.author).append(posts, rhs.posts).append(userSubscription, rhs.userSubscription).append(title, rhs.title).append(canPost, rhs.canPost).append(highlightedPost, rhs.highlightedPost).isEquals();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(feed);
        dest.writeValue(canModerate);
        // writeList writes the list size and then each string, which readList in the CREATOR
        // consumes at the same position.
        dest.writeList(identifiers);
        dest.writeValue(dislikes);
        dest.writeValue(likes);
        dest.writeValue(message);
        dest.writeValue(isSpam);
        dest.writeValue(createdAt);
        dest.writeValue(category);
        dest.writeValue(cleanTitle);
        dest.writeValue(userScore);
        dest.writeValue(id);
        dest.writeValue(signedLink);
        dest.writeValue(isDeleted);
        dest.writeValue(rawMessage);
        dest.writeValue(isClosed);
        dest.writeValue(link);
        dest.writeValue(slug);
        dest.writeValue(forum);
        dest.writeValue(author);
        dest.writeValue(posts);
        dest.writeValue(userSubscription);
        dest.writeValue(title);
        dest.writeValue(canPost);
        // highlightedPost is written last and read last in the CREATOR; new fields must keep both
        // sequences aligned.
        dest.writeValue(highlightedPost);
    }

}
