/*
 * Groups bulletins by type, alongside a list of preroll types, as read from the JSON keys
 * BulletinTypes and PrerollTypes, and moves the whole tree between Android components as a
 * Parcelable. writeToParcel writes each list with writeList, and createFromParcel reads them back
 * in the same order into the empty lists, loading elements with their own class loaders.
 * getAudioBulletin walks this tree, first by BulletinType and then by each Bulletin's location, to
 * pick one Bulletin.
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

public class AudioBulletins
    implements Parcelable
{

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("BulletinTypes")
    private List<BulletinType> BulletinTypes = new ArrayList<>();
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("PrerollTypes")
    private List<PrerollType> PrerollTypes = new ArrayList<>();
    public final static Creator<AudioBulletins> CREATOR = new Creator<AudioBulletins>() {


        @SuppressWarnings({
            "unchecked"
        })
        public AudioBulletins createFromParcel(Parcel in) {
            AudioBulletins instance = new AudioBulletins();
            in.readList(instance.BulletinTypes, (BulletinType.class.getClassLoader()));
            in.readList(instance.PrerollTypes, (PrerollType.class.getClassLoader()));
            return instance;
        }

        public AudioBulletins[] newArray(int size) {
            return (new AudioBulletins[size]);
        }

    }
    ;

    /**
     * 
     * @return
     *     The BulletinTypes
     */
    public List<BulletinType> getBulletinTypes() {
        return BulletinTypes;
    }

    // Returns the first bulletin of the given type at the given location, or null.
    public Bulletin getAudioBulletin(String type, String location) {
        // The loop does not stop at the first matching type: if one BulletinType with type news
        // has no bulletin at location gp, later entries with the same type are still searched. The
        // arguments are the receivers of equals, so a null value in the data simply fails to
        // match, while a null argument throws as soon as a comparison is reached.
        for (BulletinType bulletinType : getBulletinTypes()) {
            if (type.equals(bulletinType.getType())) {
                for (Bulletin bulletin : bulletinType.getBulletins()) {
                    if (location.equals(bulletin.getLocation())) {
                        return bulletin;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof AudioBulletins) == false) {
            return false;
        }
        AudioBulletins rhs = ((AudioBulletins) other);
        EqualsBuilder equals = new EqualsBuilder();
        equals.append(this.BulletinTypes, rhs.BulletinTypes);
        equals.append(this.PrerollTypes, rhs.PrerollTypes);
        return equals.isEquals();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hashCode = new HashCodeBuilder();
        hashCode.append(BulletinTypes);
        hashCode.append(PrerollTypes);
        return hashCode.toHashCode();
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(BulletinTypes);
        dest.writeList(PrerollTypes);
    }

}
