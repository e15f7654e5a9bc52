/*
 * Holds one image record from JSON, with caption, file name, IDs, sequence, starred flag and two
 * URLs, and parcels it with writeValue and readValue. The parcel sequence, starting with
 * ThumbnailImageURL, differs from the declaration order; only writeToParcel and createFromParcel
 * must agree. equals and hashCode take all ten fields, so two images with the same ID but
 * different URLs are not equal.
 */
package com.ixrifen.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Image implements Parcelable
{
	@SerializedName("Caption")
	@Expose
	private String Caption;
	@SerializedName("Created")
	@Expose
	private String Created;
	@SerializedName("Filename")
	@Expose
	private String Filename;
	@SerializedName("ID")
	@Expose
	private Integer ID;
	@SerializedName("PublicID")
	@Expose
	private String PublicID;
	@SerializedName("RowID")
	@Expose
	private String RowID;
	@SerializedName("ScaledImageURL")
	@Expose
	private String ScaledImageURL;
	@SerializedName("Sequence")
	@Expose
	private Integer Sequence;
	@SerializedName("Starred")
	@Expose
	private Boolean Starred;
	@SerializedName("ThumbnailImageURL")
	@Expose
	private String ThumbnailImageURL;

	
	public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
		@Override
		public Image createFromParcel(Parcel in) {
			Image instance = new Image();
			// Mirrors writeToParcel line for line; adding a field to one method and not the other
			// shifts every later value, and a cast such as Integer to String would then throw
			// ClassCastException.
			instance.ThumbnailImageURL = ((String) in.readValue((String.class.getClassLoader())));
			instance.ID = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.RowID = ((String) in.readValue((String.class.getClassLoader())));
			instance.Starred = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
			instance.Caption = ((String) in.readValue((String.class.getClassLoader())));
			instance.Sequence = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.Created = ((String) in.readValue((String.class.getClassLoader())));
			instance.PublicID = ((String) in.readValue((String.class.getClassLoader())));
			instance.ScaledImageURL = ((String) in.readValue((String.class.getClassLoader())));
			instance.Filename = ((String) in.readValue((String.class.getClassLoader())));
			return instance;
		}

		@Override
		public Image[] newArray(int size) {
			return (new Image[size]);
		}
	};



	@Override
	public int describeContents() {
		return  0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(ThumbnailImageURL);
		dest.writeValue(ID);
		dest.writeValue(RowID);
		dest.writeValue(Starred);
		dest.writeValue(Caption);
		dest.writeValue(Sequence);
		dest.writeValue(Created);
		dest.writeValue(PublicID);
		dest.writeValue(ScaledImageURL);
		dest.writeValue(Filename);
	}



	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof Image) == false) {
			return false;
		}
		Image rhs = ((Image) other);
		// Each pair goes through a null-safe Object.equals, so ID and Sequence compare as Integer
		// values, not as references.
		return new EqualsBuilder()
				.append(ThumbnailImageURL, rhs.ThumbnailImageURL)
				.append(ID, rhs.ID)
				.append(RowID, rhs.RowID)
				.append(Starred, rhs.Starred)
				.append(Caption, rhs.Caption)
				.append(Sequence, rhs.Sequence)
				.append(Created, rhs.Created)
				.append(PublicID, rhs.PublicID)
				.append(ScaledImageURL, rhs.ScaledImageURL)
				.append(Filename, rhs.Filename).isEquals();
	}

	@Override
	public int hashCode() {
		// Starts at 17, and for each field multiplies by 37 and adds that field's hash, or adds
		// nothing for null; with only ID set to 5, the result is 17·37^10 + 5·37^8, wrapped in int
		// arithmetic.
		return new HashCodeBuilder()
				.append(ThumbnailImageURL)
				.append(ID)
				.append(RowID)
				.append(Starred)
				.append(Caption)
				.append(Sequence)
				.append(Created)
				.append(PublicID)
				.append(ScaledImageURL)
				.append(Filename).toHashCode();
	}

	/**
	 * Returns the caption as parsed, which is null when the JSON had no Caption key.
	 */
	public String getCaption() {
		return this.Caption;
	}

	public String getScaledImageURL() {
		return this.ScaledImageURL;
	}

}
