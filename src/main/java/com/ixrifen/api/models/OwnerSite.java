/*
 * Holds the three-field record that Gallery stores as its OwnerSite: a row ID, a numeric ID and a
 * name. It parcels the three in that sequence, which lets Gallery embed it through writeValue, and
 * equals and hashCode cover all three fields.
 */
package com.ixrifen.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class OwnerSite implements Parcelable
{
	@SerializedName("RowID")
	@Expose
	private String RowID;
	@SerializedName("ID")
	@Expose
	private Integer ID;
	@SerializedName("Name")
	@Expose
	private String Name;

	
	public static final Parcelable.Creator<OwnerSite> CREATOR = new Parcelable.Creator<OwnerSite>() {
		@Override
		public OwnerSite createFromParcel(Parcel in) {
			OwnerSite instance = new OwnerSite();
			// Same sequence as writeToParcel: RowID, ID, Name.
			instance.RowID = ((String) in.readValue((String.class.getClassLoader())));
			instance.ID = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.Name = ((String) in.readValue((String.class.getClassLoader())));
			return instance;
		}

		@Override
		public OwnerSite[] newArray(int size) {
			return (new OwnerSite[size]);
		}
	};

	

	@Override
	public int describeContents() {
		return  0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(RowID);
		dest.writeValue(ID);
		dest.writeValue(Name);
	}

	
	
	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof OwnerSite) == false) {
			return false;
		}
		OwnerSite rhs = ((OwnerSite) other);
		return new EqualsBuilder().append(RowID, rhs.RowID).append(ID, rhs.ID).append(Name, rhs.Name).isEquals();
	}

	@Override
	public int hashCode() {
		// With RowID and Name null and ID 5: 17·37 = 629, then 629·37 + 5 = 23278, then 23278·37 =
		// 861286.
		return new HashCodeBuilder().append(RowID).append(ID).append(Name).toHashCode();
	}

}
