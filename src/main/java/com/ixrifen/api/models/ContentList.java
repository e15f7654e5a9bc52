/*
 * Holds one page of Content parsed from JSON, accepting the list under either the Content or
 * CuratedContent key, together with a total count, a page count and a next-page string. It
 * round-trips through a parcel in a fixed field order and compares by all four fields.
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
public class ContentList implements Parcelable {

	/**
	 * The alternate name lets Gson fill this list from a CuratedContent key when Content is
	 * absent. The initializer also matters to createFromParcel, which appends into this list.
	 */
	@SerializedName(value = "Content", alternate = {"CuratedContent"})
	@Expose
	private List<Content> Content          = new ArrayList<Content>();
	@SerializedName("TotalCount")
	@Expose
	private Integer       TotalCount;
	@SerializedName("PageCount")
	@Expose
	private Integer       PageCount;
	/**
	 * Kept as the raw string from the response; nothing here parses or follows it.
	 */
	@SerializedName("NextPage")
	@Expose
	private String        NextPage;

	public List<Content> getContent() {
		return Content;
	}

	public Integer getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(Integer TotalCount) {
		this.TotalCount = TotalCount;
	}

	public Integer getPageCount() {
		return PageCount;
	}

	public void setPageCount(Integer PageCount) {
		this.PageCount = PageCount;
	}

	public String getNextPage() {
		return NextPage;
	}

	public void setNextPage(String NextPage) {
		this.NextPage = NextPage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match createFromParcel: the list first, then TotalCount, PageCount
		// and NextPage. The Integer fields may be null, and writeValue preserves that.
		dest.writeList(Content);
		dest.writeValue(TotalCount);
		dest.writeValue(PageCount);
		dest.writeValue(NextPage);
	}

	public static final Parcelable.Creator<ContentList> CREATOR = new Parcelable.Creator<ContentList>() {

		@SuppressWarnings({
				"unchecked"
		})
		public ContentList createFromParcel(Parcel in) {
			ContentList instance = new ContentList();
			in.readList(instance.Content, (com.ixrifen.api.models.Content.class.getClassLoader()));
			instance.TotalCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.PageCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
			instance.NextPage = ((String) in.readValue((String.class.getClassLoader())));
			return instance;
		}

		public ContentList[] newArray(int size) {
			return (new ContentList[size]);
		}

	};

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof ContentList)) return false;

		ContentList o = (ContentList) other;

		EqualsBuilder eq = new EqualsBuilder();
		// List equality goes element by element in order using Content.equals, so the same items
		// in a different order make two pages unequal.
		eq.append(Content, o.Content);
		eq.append(TotalCount, o.TotalCount);
		eq.append(PageCount, o.PageCount);
		eq.append(NextPage, o.NextPage);

		return eq.isEquals();
	}

	@Override
	public int hashCode() {
		HashCodeBuilder hash = new HashCodeBuilder();

		hash.append(Content);
		hash.append(TotalCount);
		hash.append(PageCount);
		hash.append(NextPage);

		return hash.toHashCode();
	}
}
