/*
 * Holds one page of timeline content from JSON, where the Items key fills the Content list, along
 * with the total count, page count and the previous and next page values. It parcels the list
 * first and then the four scalars, and createFromParcel reads them in that sequence. Setters let
 * callers change the page count, total count and next page after parsing.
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

	public class TimelineList implements Parcelable
	{
		@SerializedName("Items")
		@Expose
		private List<Content> Content = new ArrayList<Content>();
		@SerializedName("TotalCount")
		@Expose
		private Integer TotalCount;
		@SerializedName("PageCount")
		@Expose
		private Integer PageCount;
		@SerializedName("PreviousPage")
		@Expose
		private String PreviousPage;
		@SerializedName("NextPage")
		@Expose
		private String NextPage;

		
		public static final Parcelable.Creator<TimelineList> CREATOR = new Parcelable.Creator<TimelineList>() {
			@Override
			public TimelineList createFromParcel(Parcel in) {
				TimelineList instance = new TimelineList();
				// The list must be read first, as it was written first; the loader is used to load
				// each element's class on the way back.
				in.readList(instance.Content, (Content.class.getClassLoader()));
				instance.TotalCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
				instance.PageCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
				instance.PreviousPage = ((String) in.readValue((String.class.getClassLoader())));
				instance.NextPage = ((String) in.readValue((String.class.getClassLoader())));
				return instance;
			}

			@Override
			public TimelineList[] newArray(int size) {
				return (new TimelineList[size]);
			}
		};

		

		@Override
		public int describeContents() {
			return  0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeList(Content);
			dest.writeValue(TotalCount);
			dest.writeValue(PageCount);
			dest.writeValue(PreviousPage);
			dest.writeValue(NextPage);
		}

		
		
		@Override
		public boolean equals(Object other) {
			if (other == this) {
				return true;
			}
			if ((other instanceof TimelineList) == false) {
				return false;
			}
			TimelineList rhs = ((TimelineList) other);
			// Content compares through List.equals, so pages holding the same items in a different
			// sequence are unequal.
			return new EqualsBuilder().append(Content, rhs.Content).append(TotalCount, rhs.TotalCount).append(PageCount, rhs.PageCount).append(PreviousPage, rhs.PreviousPage).append(NextPage, rhs.NextPage).isEquals();
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder().append(Content).append(TotalCount).append(PageCount).append(PreviousPage).append(NextPage).toHashCode();
		}

		public List<Content> getContent() {
			return this.Content;
		}

		/**
		 * Setters change fields that hashCode reads, so a TimelineList must not be changed while
		 * it is held in a hash-based set or used as a map key.
		 */
		public void setPageCount(Integer pageCount) {
			this.PageCount = pageCount;
		}

		public Integer getPageCount() {
			return this.PageCount;
		}

		public void setTotalCount(Integer totalCount) {
			this.TotalCount = totalCount;
		}

		public Integer getTotalCount() {
			return this.TotalCount;
		}

		/**
		 * Accepts null, which writeValue and readValue carry through a parcel as null.
		 */
		public void setNextPage(String nextPage) {
			this.NextPage = nextPage;
		}

		public String getNextPage() {
			return this.NextPage;
		}
		
	}
