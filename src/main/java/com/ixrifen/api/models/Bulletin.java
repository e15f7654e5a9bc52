/*
 * Describes one audio bulletin as delivered in JSON: id, title, short and full URLs, preroll and
 * postroll flags, location, a timestamp kept as text, and a Soundcloud track ID and URL. It is the
 * element type of BulletinType's list and what AudioBulletins.getAudioBulletin returns after
 * matching on getLocation. As a Parcelable it writes its ten fields in a fixed sequence that
 * createFromParcel reads back in the same sequence, and equals and hashCode both cover all ten
 * fields.
 */
package com.ixrifen.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Bulletin
    implements Parcelable
{

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("Id")
    private String Id;
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("Title")
    private String Title;
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("Url")
    private String Url;
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("UrlFull")
    private String UrlFull;
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("PreRoll")
    private Boolean PreRoll;
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("PostRoll")
    private Boolean PostRoll;
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("Location")
    private String Location;
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("Timestamp")
    private String Timestamp;
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("SoundcloudTrackID")
    private String SoundcloudTrackID;
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("SoundcloudURL")
    private String SoundcloudURL;
    public final static Creator<Bulletin> CREATOR = new Creator<Bulletin>() {


        @SuppressWarnings({
            "unchecked"
        })
        public Bulletin createFromParcel(Parcel in) {
            Bulletin instance = new Bulletin();
            // Each readValue pairs with the writeValue at the same position in writeToParcel.
            // Adding a field to one method and not the other shifts every later read by one, and
            // the casts then fail wherever a String lands in a Boolean slot.
            instance.Id = ((String) in.readValue((String.class.getClassLoader())));
            instance.Title = ((String) in.readValue((String.class.getClassLoader())));
            instance.Url = ((String) in.readValue((String.class.getClassLoader())));
            instance.UrlFull = ((String) in.readValue((String.class.getClassLoader())));
            instance.PreRoll = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.PostRoll = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.Location = ((String) in.readValue((String.class.getClassLoader())));
            instance.Timestamp = ((String) in.readValue((String.class.getClassLoader())));
            instance.SoundcloudTrackID = ((String) in.readValue((String.class.getClassLoader())));
            instance.SoundcloudURL = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public Bulletin[] newArray(int size) {
            return (new Bulletin[size]);
        }

    }
    ;

    /**
     * 
     * @return
     *     The Location
     */
    public String getLocation() {
        // This is the value getAudioBulletin compares against its location argument.
        return Location;
    }

    /**
     * 
     * @return
     *     The SoundcloudTrackID
     */
    public String getSoundcloudTrackID() {
        return SoundcloudTrackID;
    }

    /**
     * 
     * @return
     *     The SoundcloudURL
     */
    public String getSoundcloudURL() {
        return SoundcloudURL;
    }

    /**
     * 
     * @return
     *     The Timestamp
     */
    public String getTimestamp() {
        return Timestamp;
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
     * @return
     *     The Url
     */
    public String getUrl() {
        return Url;
    }

    /**
     * 
     * @return
     *     The UrlFull
     */
    public String getUrlFull() {
        return UrlFull;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Bulletin) == false) {
            return false;
        }
        Bulletin rhs = ((Bulletin) other);
        EqualsBuilder equals = new EqualsBuilder();
        // EqualsBuilder compares each pair with null-safe equals, so two bulletins that both have
        // a null Url still count as equal on that field.
        equals.append(this.Id, rhs.Id);
        equals.append(this.Title, rhs.Title);
        equals.append(this.Url, rhs.Url);
        equals.append(this.UrlFull, rhs.UrlFull);
        equals.append(this.PreRoll, rhs.PreRoll);
        equals.append(this.PostRoll, rhs.PostRoll);
        equals.append(this.Location, rhs.Location);
        equals.append(this.Timestamp, rhs.Timestamp);
        equals.append(this.SoundcloudTrackID, rhs.SoundcloudTrackID);
        equals.append(this.SoundcloudURL, rhs.SoundcloudURL);
        return equals.isEquals();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hashCode = new HashCodeBuilder();
        // Appends the same ten fields as equals, in a fixed order, so equal bulletins get equal
        // hashes even when some fields are null.
        hashCode.append(Id);
        hashCode.append(Title);
        hashCode.append(Url);
        hashCode.append(UrlFull);
        hashCode.append(PreRoll);
        hashCode.append(PostRoll);
        hashCode.append(Location);
        hashCode.append(Timestamp);
        hashCode.append(SoundcloudTrackID);
        hashCode.append(SoundcloudURL);
        return hashCode.toHashCode();
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before each value, which is how null strings and Booleans
        // survive the trip.
        dest.writeValue(Id);
        dest.writeValue(Title);
        dest.writeValue(Url);
        dest.writeValue(UrlFull);
        dest.writeValue(PreRoll);
        dest.writeValue(PostRoll);
        dest.writeValue(Location);
        dest.writeValue(Timestamp);
        dest.writeValue(SoundcloudTrackID);
        dest.writeValue(SoundcloudURL);
    }

}
