/*
 * Holds a contributor listing from JSON as plain strings plus total and page counts, with no
 * accessors. Content keeps one of these only to carry it through parcels, and never stores it
 * because Content marks that field @Ignore.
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

@SuppressWarnings("unused")
public class Contributors implements Parcelable {

	/**
	 * Elements are read back from a parcel with the String class loader, so the list is expected
	 * to hold strings only, as its type states.
	 */
	@SerializedName("Content")
	@Expose
	private List<String> Content = new ArrayList<String>();
	@SerializedName("TotalCount")
	@Expose
	private Integer      TotalCount;
	@SerializedName("PageCount")
	@Expose
	private Integer      PageCount;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields go out in declaration order, and createFromParcel reads them in the same order.
		// readList appends into the initialized list of the new instance.
		dest.writeList(Content);
		dest.writeValue(TotalCount);
		dest.writeValue(PageCount);
	}

	public static final Parcelable.Creator<Contributors> CREATOR = new Parcelable.Creator<Contributors>() {

		@SuppressWarnings({
				"unchecked"
		})
		public Contributors createFromParcel(Parcel in) {
			Contributors instance = new Contributors();
			in.readList(instance.Content, (String.class.getClassLoader()));
			instance.TotalCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.PageCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
			return instance;
		}

		public Contributors[] newArray(int size) {
			return (new Contributors[size]);
		}

	};

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof Contributors)) return false;

		Contributors o = (Contributors) other;

		EqualsBuilder eq = new EqualsBuilder();
		// Compares the string list in order plus both counts, and hashCode uses the same three
		// fields.
		eq.append(Content, o.Content);
		eq.append(TotalCount, o.TotalCount);
		eq.append(PageCount, o.PageCount);

		return eq.isEquals();
	}

	@Override
	public int hashCode() {
		HashCodeBuilder hash = new HashCodeBuilder();
		hash.append(Content);
		hash.append(TotalCount);
		hash.append(PageCount);

		return hash.toHashCode();
	}
}
