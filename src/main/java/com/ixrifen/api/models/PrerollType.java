/*
 * Groups a list of PreRoll entries under a type string, as parsed from JSON, and parcels the type
 * with writeValue followed by the list with writeList. createFromParcel reads them in that same
 * sequence, and equals and hashCode compare the type and then the list element by element.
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

public class PrerollType implements Parcelable
{
	@SerializedName("Type")
	@Expose
	private String Type;
	@SerializedName("PreRolls")
	@Expose
	private List<PreRoll> PreRolls = new ArrayList<PreRoll>();

	
	public static final Parcelable.Creator<PrerollType> CREATOR = new Parcelable.Creator<PrerollType>() {
		@Override
		public PrerollType createFromParcel(Parcel in) {
			PrerollType instance = new PrerollType();
			instance.Type = ((String) in.readValue((String.class.getClassLoader())));
			// PreRoll's loader lets Parcel find PreRoll.CREATOR when rebuilding each element,
			// since writeList stored each one as a Parcelable.
			in.readList(instance.PreRolls, (PreRoll.class.getClassLoader()));
			return instance;
		}

		@Override
		public PrerollType[] newArray(int size) {
			return (new PrerollType[size]);
		}
	};

	

	@Override
	public int describeContents() {
		return  0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(Type);
		dest.writeList(PreRolls);
	}

	
	
	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof PrerollType) == false) {
			return false;
		}
		PrerollType rhs = ((PrerollType) other);
		return new EqualsBuilder().append(Type, rhs.Type).append(PreRolls, rhs.PreRolls).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(Type).append(PreRolls).toHashCode();
	}

}
