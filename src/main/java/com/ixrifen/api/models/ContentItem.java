/*
 * Wraps the single Content found under a ContentItem key in JSON. It carries that item through a
 * parcel and through equality checks by delegating to the wrapped Content.
 */
package com.ixrifen.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings("unused")
public class ContentItem implements Parcelable {

	@SerializedName("ContentItem")
	@Expose
	private Content ContentItem;

	public Content getContent() {
		return ContentItem;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue records the Content's class and then its own writeToParcel output, which lets
		// createFromParcel read it back with Content's class loader. A null item is written and
		// read back as null.
		dest.writeValue(ContentItem);
	}

	public static final Parcelable.Creator<ContentItem> CREATOR = new Parcelable.Creator<ContentItem>() {

		@SuppressWarnings({
				"unchecked"
		})
		public ContentItem createFromParcel(Parcel in) {
			ContentItem instance = new ContentItem();
			instance.ContentItem = ((Content) in.readValue((Content.class.getClassLoader())));
			return instance;
		}

		public ContentItem[] newArray(int size) {
			return (new ContentItem[size]);
		}

	};

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof ContentItem)) return false;

		ContentItem o = (ContentItem) other;

		EqualsBuilder eq = new EqualsBuilder();
		// Equality and hash defer to Content, so two wrappers match when their items share
		// ContentType, Title and ArticleId.
		eq.append(this.ContentItem, o.ContentItem);

		return eq.isEquals();
	}

	@Override
	public int hashCode() {
		HashCodeBuilder hash = new HashCodeBuilder();
		hash.append(this.ContentItem);
		return hash.toHashCode();
	}

}
