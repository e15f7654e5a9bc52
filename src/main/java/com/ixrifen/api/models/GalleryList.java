/*
 * Holds one page of galleries from a paged JSON response, with the gallery count, page index,
 * items per page and total pages beside the list. It parcels the list first and then the four
 * counts, and createFromParcel reads them back in that sequence. equals and hashCode cover all
 * five fields.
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

public class GalleryList  implements Parcelable
{
	@SerializedName("Galleries")
	@Expose
	private List<Gallery> Galleries = new ArrayList<Gallery>();
	@SerializedName("GalleryCount")
	@Expose
	private Integer GalleryCount;
	@SerializedName("PageIndex")
	@Expose
	private Integer PageIndex;
	@SerializedName("ItemsPerPage")
	@Expose
	private Integer ItemsPerPage;
	@SerializedName("TotalPages")
	@Expose
	private Integer TotalPages;

	
	public static final Parcelable.Creator<GalleryList> CREATOR = new Parcelable.Creator<GalleryList>() {
		@Override
		public GalleryList createFromParcel(Parcel in) {
			GalleryList instance = new GalleryList();
			// Passing Gallery's loader lets Parcel locate Gallery.CREATOR for each element, which
			// in turn rebuilds that gallery's images and owner site.
			in.readList(instance.Galleries, (Gallery.class.getClassLoader()));
			instance.GalleryCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.PageIndex = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.ItemsPerPage = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.TotalPages = ((Integer) in.readValue((Integer.class.getClassLoader())));
			return instance;
		}

		@Override
		public GalleryList[] newArray(int size) {
			return (new GalleryList[size]);
		}
	};

	

	@Override
	public int describeContents() {
		return  0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(Galleries);
		// writeValue tags each Integer, so a count missing from the JSON is parcelled and read
		// back as null.
		dest.writeValue(GalleryCount);
		dest.writeValue(PageIndex);
		dest.writeValue(ItemsPerPage);
		dest.writeValue(TotalPages);
	}

	
	
	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof GalleryList) == false) {
			return false;
		}
		GalleryList rhs = ((GalleryList) other);
		return new EqualsBuilder().append(Galleries, rhs.Galleries).append(GalleryCount, rhs.GalleryCount).append(PageIndex, rhs.PageIndex).append(ItemsPerPage, rhs.ItemsPerPage).append(TotalPages, rhs.TotalPages).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(Galleries).append(GalleryCount).append(PageIndex).append(ItemsPerPage).append(TotalPages).toHashCode();
	}

	/**
	 * Returns the live list; changes made by the caller alter this page's equality and hash.
	 */
	public List<Gallery> getGalleries() {
		return Galleries;
	}
}
