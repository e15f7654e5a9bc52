/*
 * Describes one contributor from JSON: an id, name, link, image URL, bio and creation string. Only
 * the image URL has a getter. Content reads it from the first entry of its ContributorsData list
 * to fill its stored author image column. Instances move through parcels with all six strings in a
 * fixed order and compare on all six.
 */
package com.ixrifen.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings("unused")
public class ContributorsDatum implements Parcelable {

	/**
	 * All six fields are strings as sent in the JSON; Created is not parsed into a date here.
	 */
	@SerializedName("ContributorID")
	@Expose
	private String ContributorID;
	@SerializedName("Name")
	@Expose
	private String Name;
	@SerializedName("URL")
	@Expose
	private String URL;
	@SerializedName("ImageURL")
	@Expose
	private String ImageURL;
	@SerializedName("Bio")
	@Expose
	private String Bio;
	@SerializedName("Created")
	@Expose
	private String Created;

	/**
	 *
	 * @return
	 * The ImageURL
	 */
	public String getImageURL() {
		return ImageURL;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The six writes must stay in this order to match createFromParcel, because the parcel
		// carries no field names. A null field is written as null and read back as null.
		dest.writeValue(ContributorID);
		dest.writeValue(Name);
		dest.writeValue(URL);
		dest.writeValue(ImageURL);
		dest.writeValue(Bio);
		dest.writeValue(Created);
	}

	public static final Parcelable.Creator<ContributorsDatum> CREATOR = new Parcelable.Creator<ContributorsDatum>() {

		@SuppressWarnings({
				"unchecked"
		})
		public ContributorsDatum createFromParcel(Parcel in) {
			ContributorsDatum instance = new ContributorsDatum();
			instance.ContributorID = ((String) in.readValue((String.class.getClassLoader())));
			instance.Name = ((String) in.readValue((String.class.getClassLoader())));
			instance.URL = ((String) in.readValue((String.class.getClassLoader())));
			instance.ImageURL = ((String) in.readValue((String.class.getClassLoader())));
			instance.Bio = ((String) in.readValue((String.class.getClassLoader())));
			instance.Created = ((String) in.readValue((String.class.getClassLoader())));
			return instance;
		}

		public ContributorsDatum[] newArray(int size) {
			return (new ContributorsDatum[size]);
		}

	};

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof ContributorsDatum)) return false;

		ContributorsDatum o = (ContributorsDatum) other;

		// Unlike Content, equality here uses every field, so the same contributor with a changed
		// bio counts as a different value. hashCode hashes the same six fields to stay consistent.
		EqualsBuilder eq = new EqualsBuilder();
		eq.append(ContributorID, o.ContributorID);
		eq.append(Name, o.Name);
		eq.append(URL, o.URL);
		eq.append(ImageURL, o.ImageURL);
		eq.append(Bio, o.Bio);
		eq.append(Created, o.Created);

		return eq.isEquals();
	}

	@Override
	public int hashCode() {
		HashCodeBuilder hash = new HashCodeBuilder();
		hash.append(ContributorID);
		hash.append(Name);
		hash.append(URL);
		hash.append(ImageURL);
		hash.append(Bio);
		hash.append(Created);

		return hash.toHashCode();
	}
}
