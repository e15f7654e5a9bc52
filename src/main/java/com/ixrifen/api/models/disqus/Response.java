/*
 * Holds one post record decoded by Gson from JSON and lets it pass between Android components as a
 * Parcelable. Gson fills the private fields by the JSON keys in the SerializedName annotations,
 * and callers read them through the getters. writeToParcel and the CREATOR copy every field
 * through a Parcel in one fixed order. Equality and hashing cover all twenty-four fields, so two
 * instances match only when every value, including the media list and nested objects, is equal.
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

public class Response implements Parcelable {

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. A Parcel holds no field names,
     * so each read must follow the exact order of the writes; a swapped pair would give one
     * field's value to another or fail the cast.
     */
    public static final Creator<Response> CREATOR = new Creator<Response>() {

        public Response createFromParcel(Parcel in) {
            // The no-argument constructor runs the field initializers, so media is already an
            // empty list when readList appends into it.
            Response instance = new Response();
            // readValue reads the type tag that writeValue stored before the value, so a null
            // Integer comes back as null rather than zero.
            instance.dislikes = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.numReports = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.likes = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.message = ((String) in.readValue((String.class.getClassLoader())));
            instance.id = ((String) in.readValue((String.class.getClassLoader())));
            instance.isDeleted = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.approxLoc = ((ApproxLoc) in.readValue((ApproxLoc.class.getClassLoader())));
            in.readList(instance.media, (Object.class.getClassLoader()));
            instance.userScore = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.isSpam = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.isDeletedByAuthor = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.createdAt = ((String) in.readValue((String.class.getClassLoader())));
            // parent is untyped, so no cast is applied and the field receives whatever object
            // readValue rebuilds from the stored type tag.
            instance.parent = in.readValue((Object.class.getClassLoader()));
            instance.isApproved = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.isFlagged = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.rawMessage = ((String) in.readValue((String.class.getClassLoader())));
            instance.isHighlighted = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.thread = ((String) in.readValue((String.class.getClassLoader())));
            instance.forum = ((String) in.readValue((String.class.getClassLoader())));
            // The Author class loader is passed so readValue can locate the nested object's class
            // when it was written as a Parcelable.
            instance.author = ((Author) in.readValue((Author.class.getClassLoader())));
            instance.depth = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.points = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.isEdited = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.ipAddress = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        // Called by the platform when unparcelling arrays; every slot starts as null.
        public Response[] newArray(int size) {
            return (new Response[size]);
        }

    };

    /**
     * Boxed types let a key absent from the JSON stay null, so it can be told apart from zero or
     * false.
     */
    @SerializedName("dislikes")
    @Expose
    private Integer dislikes;
    @SerializedName("numReports")
    @Expose
    private Integer numReports;
    @SerializedName("likes")
    @Expose
    private Integer likes;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("isDeleted")
    @Expose
    private Boolean isDeleted;
    @SerializedName("approxLoc")
    @Expose
    private ApproxLoc approxLoc;
    /**
     * Initialised to an empty list so a fresh instance, and the parcel reader above, have a list
     * to work with; Gson assigns a new list when the JSON carries the key.
     */
    @SerializedName("media")
    @Expose
    private List<Object> media = new ArrayList<Object>();
    @SerializedName("userScore")
    @Expose
    private Integer userScore;
    @SerializedName("isSpam")
    @Expose
    private Boolean isSpam;
    @SerializedName("isDeletedByAuthor")
    @Expose
    private Boolean isDeletedByAuthor;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    /**
     * Declared as Object, so Gson fills it with its own generic representation of whatever JSON
     * value appears under the key.
     */
    @SerializedName("parent")
    @Expose
    private Object parent;
    @SerializedName("isApproved")
    @Expose
    private Boolean isApproved;
    @SerializedName("isFlagged")
    @Expose
    private Boolean isFlagged;
    /**
     * The JSON key uses an underscore, unlike the camel-case keys around it, so the annotation,
     * not the field name, decides the mapping.
     */
    @SerializedName("raw_message")
    @Expose
    private String rawMessage;
    @SerializedName("isHighlighted")
    @Expose
    private Boolean isHighlighted;
    @SerializedName("thread")
    @Expose
    private String thread;
    @SerializedName("forum")
    @Expose
    private String forum;
    @SerializedName("author")
    @Expose
    private Author author;
    @SerializedName("depth")
    @Expose
    private Integer depth;
    @SerializedName("points")
    @Expose
    private Integer points;
    @SerializedName("isEdited")
    @Expose
    private Boolean isEdited;
    @SerializedName("ipAddress")
    @Expose
    private String ipAddress;

    /**
     * @return The dislikes
     */
    public Integer getDislikes() {
        // Returns the boxed value, which may be null; a caller that unboxes it to int gets a
        // NullPointerException when the key was absent.
        return dislikes;
    }

    /**
     * @return The likes
     */
    public Integer getLikes() {
        return likes;
    }

    /**
     * @return The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @return The isDeleted
     */
    public Boolean getIsDeleted() {
        return isDeleted;
    }

    /**
     * @return The isSpam
     */
    public Boolean getIsSpam() {
        return isSpam;
    }

    /**
     * @return The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * @return The rawMessage
     */
    public String getRawMessage() {
        return rawMessage;
    }

    /**
     * @return The author
     */
    public Author getAuthor() {
        return author;
    }

    /**
     * @return The depth
     */
    public Integer getDepth() {
        return depth;
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder starts at 17 and multiplies by 37 before adding each field's hash. It
        // appends the same fields that equals compares, so equal instances always hash alike.
        return new HashCodeBuilder().append(dislikes).append(numReports).append(likes).append(message).append(id).append(isDeleted).append(approxLoc).append(media).append(userScore).append(isSpam).append(isDeletedByAuthor).append(createdAt).append(parent).append(isApproved).append(isFlagged).append(rawMessage).append(isHighlighted).append(thread).append(forum).append(author).append(depth).append(points).append(isEdited).append(ipAddress).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if ((other instanceof Response) == false) {
            return false;
        }
        Response rhs = ((Response) other);
        // EqualsBuilder compares each pair null-safely with equals, so two null fields count as
        // equal, and media matches only when both lists hold equal elements in the same order.
        return new EqualsBuilder().append(dislikes, rhs.dislikes).append(numReports, rhs.numReports).append(likes, rhs.likes).append(message, rhs.message).append(id, rhs.id).append(isDeleted, rhs.isDeleted).append(approxLoc, rhs.approxLoc).append(media, rhs.media).append(userScore, rhs.userScore).append(isSpam, rhs.isSpam).append(isDeletedByAuthor, rhs.isDeletedByAuthor).append(createdAt, rhs.createdAt).append(parent, rhs.parent).append(isApproved, rhs.isApproved).append(isFlagged, rhs.isFlagged).append(rawMessage, rhs.rawMessage).append(isHighlighted, rhs.isHighlighted).append(thread, rhs.thread).append(forum, rhs.forum).append(author, rhs.author).append(depth, rhs.depth).append(points, rhs.points).append(isEdited, rhs.isEdited).append(ipAddress, rhs.ipAddress).isEquals();
    }

    public int describeContents() {
        // Zero means the parceled data holds no file descriptors.
        return 0;
    }

    /**
     * This write order is the contract the CREATOR reads back, so a new field must be inserted at
     * the same position in both places.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(dislikes);
        dest.writeValue(numReports);
        dest.writeValue(likes);
        dest.writeValue(message);
        dest.writeValue(id);
        dest.writeValue(isDeleted);
        dest.writeValue(approxLoc);
        // writeList stores the size and then each element through writeValue, so the elements of
        // media must be types that Parcel can write.
        dest.writeList(media);
        dest.writeValue(userScore);
        dest.writeValue(isSpam);
        dest.writeValue(isDeletedByAuthor);
        dest.writeValue(createdAt);
        dest.writeValue(parent);
        dest.writeValue(isApproved);
        dest.writeValue(isFlagged);
        dest.writeValue(rawMessage);
        dest.writeValue(isHighlighted);
        dest.writeValue(thread);
        dest.writeValue(forum);
        dest.writeValue(author);
        dest.writeValue(depth);
        dest.writeValue(points);
        dest.writeValue(isEdited);
        dest.writeValue(ipAddress);
    }

}
