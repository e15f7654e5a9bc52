/*
 * Holds a title and a URL parsed from JSON and parcels them, title first, with writeValue so
 * either may be null; equals and hashCode compare both strings.
 */
package com.ixrifen.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PreRoll implements Parcelable
{
	@SerializedName("Title")
	@Expose
	private String Title;
	@SerializedName("Url")
	@Expose
	private String Url;

	
	public static final Parcelable.Creator<PreRoll> CREATOR = new Parcelable.Creator<PreRoll>() {
		@Override
		public PreRoll createFromParcel(Parcel in) {
			PreRoll instance = new PreRoll();
			// Title then Url, the sequence writeToParcel uses.
			instance.Title = ((String) in.readValue((String.class.getClassLoader())));
			instance.Url = ((String) in.readValue((String.class.getClassLoader())));
			return instance;
		}

		@Override
		public PreRoll[] newArray(int size) {
			return (new PreRoll[size]);
		}
	};

	

	@Override
	public int describeContents() {
		return  0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(Title);
		dest.writeValue(Url);
	}

	
	
	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof PreRoll) == false) {
			return false;
		}
		PreRoll rhs = ((PreRoll) other);
		return new EqualsBuilder().append(Title, rhs.Title).append(Url, rhs.Url).isEquals();
	}

	@Override
	public int hashCode() {
		// Both fields null gives 17·37·37 = 23273; each non-null field adds its String hash right
		// after its multiply by 37.
		return new HashCodeBuilder().append(Title).append(Url).toHashCode();
	}

}
