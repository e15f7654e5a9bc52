/*
 * Holds a tag's term and ID string from JSON and parcels the term, then the ID, with writeValue,
 * so null survives the round trip; equals and hashCode compare both.
 */
package com.ixrifen.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Tagword implements Parcelable
{
	@SerializedName("Term")
	@Expose
	private String Term;
	@SerializedName("TagwordID")
	@Expose
	private String TagwordID;

	
	public static final Parcelable.Creator<Tagword> CREATOR = new Parcelable.Creator<Tagword>() {
		@Override
		public Tagword createFromParcel(Parcel in) {
			Tagword instance = new Tagword();
			// Must stay Term then TagwordID, matching writeToParcel; both are strings, so a swap
			// would not fail, it would silently exchange them.
			instance.Term = ((String) in.readValue((String.class.getClassLoader())));
			instance.TagwordID = ((String) in.readValue((String.class.getClassLoader())));
			return instance;
		}

		@Override
		public Tagword[] newArray(int size) {
			return (new Tagword[size]);
		}
	};

	

	@Override
	public int describeContents() {
		return  0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(Term);
		dest.writeValue(TagwordID);
	}

	
	
	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof Tagword) == false) {
			return false;
		}
		Tagword rhs = ((Tagword) other);
		return new EqualsBuilder().append(Term, rhs.Term).append(TagwordID, rhs.TagwordID).isEquals();
	}

	@Override
	public int hashCode() {
		// With TagwordID null and Term set, the hash is (17·37 + Term.hashCode())·37, wrapped in
		// int arithmetic.
		return new HashCodeBuilder().append(Term).append(TagwordID).toHashCode();
	}

}
