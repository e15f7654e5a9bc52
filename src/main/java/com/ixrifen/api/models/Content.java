/*
 * Models one feed item (an article, an audio bulletin or a section header). Gson fills it from
 * JSON, Sugar ORM keeps it as a row of the Article table, and Android passes it between components
 * as a Parcelable. Nested lists and objects are marked @Ignore, so they are not persisted. For
 * that reason save() copies the first category's title and the first contributor's image URL into
 * two plain string columns. The getters for those two values fill them lazily from the lists while
 * still empty, and getHasReadArticle queries the ReadArticle table on every call. The parcel write
 * order and read order must stay in step field by field.
 */
package com.ixrifen.api.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.query.Condition;
import com.orm.query.Select;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@Table(name = "Article")
public class Content extends SugarRecord implements Parcelable {

	@SerializedName("ContentType")
	@Expose
	private String              ContentType;
	@SerializedName("Title")
	@Expose
	private String              Title;
	/**
	 * Advertorial and External are not stored, so both come back false on a record loaded from the
	 * database.
	 */
	@SerializedName("Advertorial")
	@Ignore
	@Expose
	private Boolean             Advertorial = false;
	@SerializedName("External")
	@Expose
	@Ignore
	private Boolean             External = false;
	@SerializedName("Precis")
	@Expose
	private String              Precis;
	@SerializedName("Thumbnail")
	@Expose
	private String              Thumbnail;
	@SerializedName("Link")
	@Expose
	private String              Link;
	@SerializedName("Published")
	@Expose
	private String              Published;
	@SerializedName("Author")
	@Expose
	private String              Author;
	@SerializedName("DisqusIdentifier")
	@Expose
	private String              DisqusIdentifier;
	@SerializedName("IsBreakingNews")
	@Expose
	private Boolean             IsBreakingNews = false;
	@SerializedName("IsLeadStory")
	@Expose
	private Boolean             IsLeadStory = false;
	@SerializedName("Top3")
	@Expose
	private Boolean             Top3 = false;
	@SerializedName("RAAI")
	@Expose
	private Boolean             ReadAllAboutIt = false;
	@SerializedName("LatestFeedItem")
	@Expose
	private Boolean             LatestFeedItem = false;
	@SerializedName("PinnedContent")
	@Expose
	private Boolean             PinnedContent = false;
	@SerializedName("BodyText")
	@Expose
	private String              BodyText;
	@SerializedName("IntroParagraph")
	@Expose
	private String              IntroParagraph;
	@SerializedName(value = "FeaturedImageUrl", alternate = {"ImageURL"})
	@Expose
	private String              FeaturedImageUrl;
	@SerializedName("FeaturedGalleryExternal")
	@Expose
	@Ignore
	private String              FeaturedGalleryExternal;
	@SerializedName("ImageThumbnailURL")
	@Expose
	private String              ImageThumbnailURL;
	@SerializedName("ImageLargeURL")
	@Expose
	private String              ImageLargeURL;
	@SerializedName("ArticleId")
	@Expose
	private String              ArticleId;
	@SerializedName("URL")
	@Expose
	private String              URL;
	@SerializedName("PublishDate")
	@Expose
	private String              PublishDate;
	@SerializedName("LastUpdated")
	@Expose
	private String              LastUpdated;
	/**
	 * Not persisted. Only the first element's title survives a save, through CategoryName, and
	 * only the first element's id is read, by getFirstCategoryId.
	 */
	@SerializedName("Categories")
	@Expose
	@Ignore
	private List<Category>      Categories = new ArrayList<Category>();
	// NOTE: The entire Category object will still be passed to the JSON
	private String				CategoryName = "";
	@SerializedName("Tagwords")
	@Expose
	@Ignore
	private List<Tagword>       Tagwords = new ArrayList<Tagword>();
	@SerializedName("Hashtag")
	@Expose
	private String              Hashtag;
	@SerializedName("Origin")
	@Expose
	private String              Origin;
	@SerializedName("iWitnessReporter")
	@Expose
	private String              iWitnessReporter;
	@SerializedName("Filename")
	@Expose
	private String              Filename;
	@SerializedName("Embed")
	@Expose
	private String              Embed;
	@SerializedName("RelatedLink")
	@Expose
	private String              RelatedLink;
	@SerializedName("AttachedItems")
	@Expose
	@Ignore
	private AttachedItems       AttachedItems;
	@SerializedName("Contributors")
	@Expose
	@Ignore
	private Contributors		Contributors;
	@SerializedName("ContributorsData")
	@Expose
	@Ignore
	private List<ContributorsDatum> ContributorsData = new ArrayList<ContributorsDatum>();
	/**
	 * Stored column with no JSON name. It starts empty and is filled from the first
	 * ContributorsData entry by getAuthorImageUrl or save. It is not parcelled, so after
	 * unparcelling it is recomputed from the list.
	 */
	private String				AuthorImageUrl = "";
	@SerializedName("AdvertisingRule")
	@Expose
	@Ignore
	private AdvertisingRule     AdvertisingRule;
	/**
	 * Null until getHasReadArticle or the setter assigns it. getHasReadArticle overwrites it from
	 * the database on every call, so a value set here lasts only until the next get, though it
	 * does travel in the parcel.
	 */
	@Ignore
	private Boolean				HasReadArticle = null;
	@SerializedName("TimelineLink")
	@Expose
	@Ignore
	private String              TimelineLink;

	public Content() {
	}

	/**
	 * Maps an audio bulletin onto the article shape: the bulletin type becomes Title, its title
	 * becomes Precis, and its full URL fills both Link and URL. ArticleId stays null, so
	 * getHasReadArticle returns false without a query and equality rests on ContentType and Title
	 * alone.
	 */
	public static Content contentFromAudioBulletin(AudioBulletin audioBulletin) {
		Content content = new Content();
		content.ContentType = "audiobulletin";
		content.Title = audioBulletin.getType();
		content.Precis = audioBulletin.getTitle();
		content.Thumbnail = null;
		content.Link = audioBulletin.getUrlFull();
		// SimpleDateFormat uses the device's default time zone and locale and writes no offset, so
		// the string is local time in the form yyyy-MM-ddTHH:mm:ss. PublishDate and LastUpdated
		// copy this same string below.
		content.Published = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(audioBulletin.getTimestamp());
		content.Author = null;
		content.DisqusIdentifier = null;
		content.IsBreakingNews = false;
		content.IsLeadStory = null;
		content.BodyText = null;
		content.IntroParagraph = null;
		content.FeaturedImageUrl = null;
		content.ImageThumbnailURL = null;
		content.ImageLargeURL = null;
		content.ArticleId = null;
		content.URL = audioBulletin.getUrlFull();
        content.PublishDate = content.Published;
		content.LastUpdated = content.Published;
		content.Hashtag = "";
		content.Origin = "";
		content.iWitnessReporter = null;
		content.RelatedLink = null;

		return content;
	}

	/**
	 * Builds a header row carrying only its type and title. Every other field keeps its declared
	 * default, so the list fields are empty and the JSON flag fields are false.
	 */
	public static Content contentFromHeading(String title) {
		Content content = new Content();
		content.ContentType = "header";
		content.Title = title;
		return content;
	}

	/**
	 * Leaves AuthorImageUrl untouched when there are no contributors. If the first contributor's
	 * image URL is null the field becomes null, and the next getAuthorImageUrl call tries again.
	 */
	private void setAuthorImageUrlFromFirstContributor() {
		if (ContributorsData != null && ContributorsData.size() > 0) {
			this.AuthorImageUrl = ContributorsData.get(0).getImageURL();
		}
	}

	/**
	 * Only the first category counts. A null or empty list leaves CategoryName as it was.
	 */
	private void setCategoryNameFromFirstCategory() {
		if (Categories != null && Categories.size() > 0) {
			this.CategoryName = Categories.get(0).getTitle();
		}
	}

	public String getContentType() {
		return ContentType;
	}

	public String getTitle() {
		return Title;
	}

	public Boolean getAdvertorial() {
		return Advertorial;
	}

	public Boolean getExternal() {
		return External;
	}

	public String getPrecis() {
		return Precis;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public Boolean getIsBreakingNews() {
		return IsBreakingNews;
	}

	public void setIsBreakingNews(Boolean isBreakingNews) {
		this.IsBreakingNews = isBreakingNews;
	}

	public Boolean getReadAllAboutIt() {
		return ReadAllAboutIt;
	}

	public String getBodyText() {
		return BodyText;
	}

	public String getFeaturedImageUrl() {
		return FeaturedImageUrl;
	}

	public String getFeaturedGalleryExternal() {
		return FeaturedGalleryExternal;
	}

	public String getAuthor() {
		return Author;
	}

	public String getArticleId() {
		return ArticleId;
	}

	public List<Category> getCategories() {
		return Categories;
	}
	/**
	 * Lazy fill. TextUtils.isEmpty treats null and "" alike, so a stored non-empty name is
	 * returned directly, while an empty one is derived from the first category. For example,
	 * categories titled News then Sport yield News.
	 */
	public String getCategoryName() {
		if (TextUtils.isEmpty(CategoryName)) {
			setCategoryNameFromFirstCategory();
		}
		return CategoryName;
	}

	public String getEmbed() {
		return Embed;
	}

	/**
	 * Returns the cached value when it is non-empty, otherwise copies the first contributor's
	 * ImageURL. The result may still be empty or null when there are no contributors or the first
	 * one has no image URL.
	 */
	public String getAuthorImageUrl() {
		if (TextUtils.isEmpty(AuthorImageUrl)) {
			setAuthorImageUrlFromFirstContributor();
		}
		return AuthorImageUrl;
	}

	/**
	 * Returns null rather than throwing when Categories is null or empty, which is always the case
	 * for items built by the two factory methods.
	 */
	public String getFirstCategoryId() {
		if (Categories != null && Categories.size() > 0) {
			return Categories.get(0).getCategoryID();
		}
		return null;
	}

	public AttachedItems getAttachedItems() {
		return AttachedItems;
	}

    public String getURL() {
		return URL;
	}
	/**
	 * Items without an ArticleId, such as headers and audio bulletins, count as unread. Otherwise
	 * a synchronous count query runs against the article_id column of ReadArticle, and any
	 * matching row marks the item read. The result is stored in HasReadArticle, but that stored
	 * value is never consulted here.
	 */
	public Boolean getHasReadArticle() {
		if (getArticleId() == null) {
			return false;
		}
		long readCount = Select.from(ReadArticle.class).where(Condition.prop("article_id").eq(getArticleId())).count();
		this.HasReadArticle = readCount > 0;
		return this.HasReadArticle;
	}

	public void setHasReadArticle(Boolean hasReadArticle) {
		this.HasReadArticle = hasReadArticle;
	}

    /**
     * Zero, because writeToParcel writes no file descriptors.
     */
    @Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in a fixed order that createFromParcel reads back one for one. Adding,
	 * removing or reordering a field here needs the same change there, or every later value lands
	 * in the wrong field. writeValue tags each value with its type and allows null. CategoryName,
	 * AuthorImageUrl and anything inherited from SugarRecord are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(ContentType);
		dest.writeValue(Title);
		dest.writeValue(Advertorial);
		dest.writeValue(External);
		dest.writeValue(Precis);
		dest.writeValue(Thumbnail);
		dest.writeValue(Link);
		dest.writeValue(Published);
		dest.writeValue(Author);
		dest.writeValue(DisqusIdentifier);
		dest.writeValue(IsBreakingNews);
		dest.writeValue(IsLeadStory);
		dest.writeValue(Top3);
		dest.writeValue(ReadAllAboutIt);
		dest.writeValue(LatestFeedItem);
		dest.writeValue(PinnedContent);
		dest.writeValue(BodyText);
		dest.writeValue(IntroParagraph);
		dest.writeValue(FeaturedImageUrl);
		dest.writeValue(FeaturedGalleryExternal);
		dest.writeValue(ImageThumbnailURL);
		dest.writeValue(ImageLargeURL);
		dest.writeValue(ArticleId);
		dest.writeValue(URL);
        dest.writeValue(PublishDate);
		dest.writeValue(LastUpdated);
		// writeList writes the size and then each element through writeValue. The matching
		// readList appends into the list that the new instance already holds.
		dest.writeList(Categories);
		dest.writeList(Tagwords);
		dest.writeValue(Hashtag);
		dest.writeValue(Origin);
		dest.writeValue(iWitnessReporter);
		dest.writeValue(Filename);
		dest.writeValue(Embed);
		dest.writeValue(RelatedLink);
		dest.writeValue(AttachedItems);
		dest.writeValue(Contributors);
		dest.writeList(ContributorsData);
		dest.writeValue(AdvertisingRule);
		dest.writeValue(HasReadArticle);
		dest.writeValue(TimelineLink);
	}

	/**
	 * The instance comes from the no-argument constructor, so its list fields start empty and
	 * readList fills them in place.
	 */
	public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {

		@SuppressWarnings({
				"unchecked"
		})
		public Content createFromParcel(Parcel in) {
			Content instance = new Content();
			instance.ContentType = ((String) in.readValue((String.class.getClassLoader())));
			instance.Title = ((String) in.readValue((String.class.getClassLoader())));
			instance.Advertorial = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
			instance.External = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
			instance.Precis = ((String) in.readValue((String.class.getClassLoader())));
			instance.Thumbnail = ((String) in.readValue((String.class.getClassLoader())));
			instance.Link = ((String) in.readValue((String.class.getClassLoader())));
			instance.Published = ((String) in.readValue((String.class.getClassLoader())));
			instance.Author = ((String) in.readValue((String.class.getClassLoader())));
			instance.DisqusIdentifier = ((String) in.readValue((String.class.getClassLoader())));
			instance.IsBreakingNews = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
			instance.IsLeadStory = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
			instance.Top3 = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
			instance.ReadAllAboutIt = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
			instance.LatestFeedItem = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
			instance.PinnedContent = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
			instance.BodyText = ((String) in.readValue((String.class.getClassLoader())));
			instance.IntroParagraph = ((String) in.readValue((String.class.getClassLoader())));
			instance.FeaturedImageUrl = ((String) in.readValue((String.class.getClassLoader())));
			instance.FeaturedGalleryExternal = ((String) in.readValue((String.class.getClassLoader())));
			instance.ImageThumbnailURL = ((String) in.readValue((String.class.getClassLoader())));
			instance.ImageLargeURL = ((String) in.readValue((String.class.getClassLoader())));
			instance.ArticleId = ((String) in.readValue((String.class.getClassLoader())));
			instance.URL = ((String) in.readValue((String.class.getClassLoader())));
			instance.PublishDate = ((String) in.readValue((String.class.getClassLoader())));
			instance.LastUpdated = ((String) in.readValue((String.class.getClassLoader())));
			// readList appends, which relies on the field initializer having left Categories as an
			// empty list rather than null.
			in.readList(instance.Categories, (Category.class.getClassLoader()));
			in.readList(instance.Tagwords, (Tagword.class.getClassLoader()));
			instance.Hashtag = ((String) in.readValue((String.class.getClassLoader())));
			instance.Origin = ((String) in.readValue((String.class.getClassLoader())));
			instance.iWitnessReporter = ((String) in.readValue((String.class.getClassLoader())));
			instance.Filename = ((String) in.readValue((String.class.getClassLoader())));
			instance.Embed = ((String) in.readValue((String.class.getClassLoader())));
			instance.RelatedLink = ((String) in.readValue((String.class.getClassLoader())));
			instance.AttachedItems = ((AttachedItems) in.readValue((AttachedItems.class.getClassLoader())));
			instance.Contributors = ((Contributors) in.readValue((Contributors.class.getClassLoader())));
			in.readList(instance.ContributorsData, (ContributorsDatum.class.getClassLoader()));
			instance.AdvertisingRule = ((AdvertisingRule) in.readValue((AdvertisingRule.class.getClassLoader())));
			instance.HasReadArticle = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
			instance.TimelineLink = ((String) in.readValue((String.class.getClassLoader())));
			return instance;
		}

		public Content[] newArray(int size) {
			return (new Content[size]);
		}

	};

	/**
	 * Identity is ContentType, Title and ArticleId only, so items agreeing on those are equal even
	 * if body, dates or flags differ. For example, two audio bulletins of the same type have equal
	 * ContentType, equal Title and null ArticleId, so they are equal regardless of their Precis or
	 * URL.
	 */
	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof Content)) return false;

		Content o = (Content) other;

		EqualsBuilder eq = new EqualsBuilder();
		eq.append(this.ContentType, o.ContentType);
		eq.append(this.Title, o.Title);
		eq.append(this.ArticleId, o.ArticleId);

		return eq.isEquals();
	}

	/**
	 * Hashes the same three fields as equals, so equal items share a hash code and HashSet or
	 * HashMap lookups stay consistent.
	 */
	@Override
	public int hashCode() {
		HashCodeBuilder hash = new HashCodeBuilder();

		hash.append(this.ContentType);
		hash.append(this.Title);
		hash.append(this.ArticleId);

		return hash.toHashCode();
	}

	/**
	 * Persists the row through Sugar ORM and returns what SugarRecord.save returns. Because the
	 * lists are not stored, the two derived string columns must be filled first. Calling
	 * super.save() before them would store empty values.
	 */
	@Override
	public long save() {
		// Store the first category's name with the record

		// Save the first category name
		// Only use the first item in case of multiple items
		if (CategoryName == null || "".equals(CategoryName)) {
			// Same first-category rule as setCategoryNameFromFirstCategory. A non-empty name
			// already set is kept, so a reloaded row does not lose its stored name when Categories
			// is empty.
			if (Categories != null && Categories.size() > 0) {
				this.CategoryName = Categories.get(0).getTitle();
			}
		}

		// Run the getAuthorImageUrl to populate the AuthorImageUrl
		// before saving it to the database
		getAuthorImageUrl();

		return super.save();
	}
}
