/*
 * Holds one gallery read by Gson from JSON keyed as in each @SerializedName, and moves it through
 * an Android Parcel. writeToParcel and CREATOR.createFromParcel carry all eleven fields in one
 * fixed sequence, including the Images and Tags lists and a nested OwnerSite, which parcel
 * themselves through their own code. equals and hashCode use the same eleven fields.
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

public class Gallery implements Parcelable
{
	@SerializedName("Author")
	@Expose
	private String Author;
	@SerializedName("Created")
	@Expose
	private String Created;
	@SerializedName("Description")
	@Expose
	private String Description;
	@SerializedName("ID")
	@Expose
	private Integer ID;
	@SerializedName("Images")
	@Expose
	private List<Image> Images = new ArrayList<Image>();
	@SerializedName("Name")
	@Expose
	private String Name;
	@SerializedName("OwnerSite")
	@Expose
	private OwnerSite OwnerSite;
	@SerializedName("OwnerSiteID")
	@Expose
	private String OwnerSiteID;
	@SerializedName("RowID")
	@Expose
	private String RowID;
	@SerializedName("Tags")
	@Expose
	private List<Object> Tags = new ArrayList<Object>();
	@SerializedName("Updated")
	@Expose
	private String Updated;

	public static final Parcelable.Creator<Gallery> CREATOR = new Parcelable.Creator<Gallery>() {
		@Override
		public Gallery createFromParcel(Parcel in) {
			Gallery instance = new Gallery();
			// Reads must follow the exact sequence of writes in writeToParcel, since the Parcel
			// holds no field names; swapping two lines here would put Created into Author.
			// writeValue tags each value with its type, so a null comes back as null.
			instance.Author = ((String) in.readValue((String.class.getClassLoader())));
			instance.Created = ((String) in.readValue((String.class.getClassLoader())));
			instance.Description = ((String) in.readValue((String.class.getClassLoader())));
			instance.ID = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.Name = ((String) in.readValue((String.class.getClassLoader())));
			instance.RowID = ((String) in.readValue((String.class.getClassLoader())));
			instance.Updated = ((String) in.readValue((String.class.getClassLoader())));
			// The loader lets Parcel find Image.CREATOR for each element; readList appends to the
			// empty list made by the field initializer.
			in.readList(instance.Images, (Image.class.getClassLoader()));
			in.readList(instance.Tags, (Object.class.getClassLoader()));
			instance.OwnerSite = ((OwnerSite) in.readValue((OwnerSite.class.getClassLoader())));
			instance.OwnerSiteID = ((String) in.readValue((String.class.getClassLoader())));
			return instance;
		}

		@Override
		public Gallery[] newArray(int size) {
			return (new Gallery[size]);
		}
	};

	

	@Override
	public int describeContents() {
		return  0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(Author);
		dest.writeValue(Created);
		dest.writeValue(Description);
		dest.writeValue(ID);
		dest.writeValue(Name);
		dest.writeValue(RowID);
		dest.writeValue(Updated);
		dest.writeList(Images);
		dest.writeList(Tags);
		dest.writeValue(OwnerSite);
		dest.writeValue(OwnerSiteID);
	}

	
	
	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof Gallery) == false) {
			return false;
		}
		Gallery rhs = ((Gallery) other);
		// EqualsBuilder treats two nulls as equal, and Images compares through List.equals, so
		// each Image must match in the same position.
		return new EqualsBuilder()
				.append(Author, rhs.Author)
				.append(Created, rhs.Created)
				.append(Description, rhs.Description)
				.append(ID, rhs.ID)
				.append(Name, rhs.Name)
				.append(RowID, rhs.RowID)
				.append(Updated, rhs.Updated)
				.append(Images, rhs.Images)
				.append(Tags, rhs.Tags)
				.append(OwnerSite, rhs.OwnerSite)
				.append(OwnerSiteID, rhs.OwnerSiteID).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder()
				.append(Author)
				.append(Created)
				.append(Description)
				.append(ID)
				.append(Name)
				.append(RowID)
				.append(Updated)
				.append(Images)
				.append(Tags)
				.append(OwnerSite)
				.append(OwnerSiteID).toHashCode();
	}

	/**
	 * Returns the live list, not a copy, so changes by the caller alter this gallery's equals,
	 * hashCode and parcelled form.
	 */
	public List<Image> getImages () {
		return this.Images;
	}
}
