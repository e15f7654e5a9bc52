/*
 * Pairs a bulletin type string with the list of Bulletins under it, read from the JSON keys Type
 * and Bulletins; AudioBulletins holds a list of these and searches them through getType. Parceling
 * writes the type as a tagged value and then the list. createFromParcel reads them back in that
 * order, loading each Bulletin with Bulletin's class loader.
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

public class BulletinType
    implements Parcelable
{

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("Type")
    private String Type;
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("Bulletins")
    private List<Bulletin> Bulletins = new ArrayList<>();
    public final static Creator<BulletinType> CREATOR = new Creator<BulletinType>() {


        @SuppressWarnings({
            "unchecked"
        })
        public BulletinType createFromParcel(Parcel in) {
            BulletinType instance = new BulletinType();
            instance.Type = ((String) in.readValue((String.class.getClassLoader())));
            in.readList(instance.Bulletins, (Bulletin.class.getClassLoader()));
            return instance;
        }

        public BulletinType[] newArray(int size) {
            return (new BulletinType[size]);
        }

    }
    ;

    /**
     * 
     * @return
     *     The Bulletins
     */
    public List<Bulletin> getBulletins() {
        return Bulletins;
    }

    /**
     * 
     * @return
     *     The Type
     */
    public String getType() {
        return Type;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof BulletinType) == false) {
            return false;
        }
        BulletinType rhs = ((BulletinType) other);
        EqualsBuilder equals = new EqualsBuilder();
        // Equality needs the same type and equal Bulletin lists in the same order, since List
        // equality depends on order.
        equals.append(this.Type, rhs.Type);
        equals.append(this.Bulletins, rhs.Bulletins);
        return equals.isEquals();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hashCode = new HashCodeBuilder();
        hashCode.append(Type);
        hashCode.append(Bulletins);
        return hashCode.toHashCode();
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(Type);
        dest.writeList(Bulletins);
    }

}
