/*
 * Client for the news site's JSON API and a gallery service, with one lazily built Volley queue
 * shared through a singleton. Each fetch builds a URL, queues a Gson-parsed GET tagged with the
 * caller's marker, and on success merges the fetched items into a list object the caller owns and
 * passes in again on later calls. The merge rules differ per method and are chosen by the page
 * number. fetchNextPage follows the next-page path stored by fetchTopicPage. Audio bulletins are
 * synced into locally stored records, and feedback goes out as a JSON POST. Static helpers parse
 * the API's timestamps and render them as relative or absolute dates.
 */
package com.ixrifen.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import com.ixrifen.api.models.AudioBulletin;
import com.ixrifen.api.models.AudioBulletins;
import com.ixrifen.api.models.Bulletin;
import com.ixrifen.api.models.CategoryList;
import com.ixrifen.api.models.Content;
import com.ixrifen.api.models.ContentItem;
import com.ixrifen.api.models.ContentList;
import com.ixrifen.api.models.GalleryList;
import com.ixrifen.api.models.Homepagedata;
import com.ixrifen.api.models.TimelineList;
import com.ixrifen.api.models.Trending;

import org.ocpsoft.prettytime.PrettyTime;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EwnApiClient {
	private static EwnApiClient instance;
	private RequestQueue requestQueue;

	private static Context context;
	/**
	 * One formatter, shared by every caller through getPrettyTime.
	 */
	private static final PrettyTime prettyTime = new PrettyTime();

	private EwnApiClient(Context ctx) {
		context = ctx.getApplicationContext();
		requestQueue = getRequestQueue();
	}
	
	public static synchronized EwnApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new EwnApiClient(context);
        }
        return instance;
    }
    
    public static PrettyTime getPrettyTime() {
		return prettyTime;    
	}
	    
	/**
	 * Reads "yyyy-MM-dd'T'HH:mm:ss" in the device's default time zone, and text after the seconds
	 * is ignored. Every exception is caught, so null or unparseable input returns null. A new
	 * formatter is built on each call because SimpleDateFormat isn't thread-safe.
	 */
	public static Date parseDate(String time) {
		SimpleDateFormat inputFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" );
    	try {
			return inputFormat.parse(time);
		} catch (Exception e) {
		}
    	
    	return null;
	}
	
	/**
	 * Returns "" for unparseable input. Dates older than seven days come back as "d MMM yyyy".
	 * Newer ones use getPrettyTime().format(date) with " ago" replaced by a space.
	 */
	public static String formatRelativeTime(Context context, String time) {
		Date date = parseDate(time);
		if (date == null)
			return "";
		
		SimpleDateFormat sdf;
		// The limit is 604,800,000 ms (seven days), which still fits in an int. A date in the
		// future gives a negative difference and takes the PrettyTime branch.
		if (System.currentTimeMillis() - date.getTime() > 1000*60*60*24*7) {
			sdf = new SimpleDateFormat("d MMM yyyy");
			return sdf.format(date);
		} else {
			try {
				// With an English locale, "3 hours ago" becomes "3 hours " with a trailing space.
				return getPrettyTime().format(date).replace(" ago", " ");
			} catch (Exception e1) {
			}
		}
		
		// Reached only when PrettyTime throws.
		return "";
	}

	/**
	 * An empty or missing list counts as failure. Fetched categories replace any equal ones
	 * already held and go to the front: held [A,B,C] and fetched [C,D] give [C,D,A,B]. The
	 * callback receives the caller's merged list.
	 */
	public void fetchCategories(String marker, final CategoryList categories, final ResponseCallback<CategoryList> callback) {
		String URL = "https://news.example/jsonapi/categories";

		Request<CategoryList> getRequest = new GsonGetRequest<CategoryList>(URL, CategoryList.class, new Response.Listener<CategoryList>() {
			@Override
			public void onResponse(CategoryList result) {
				if (result != null && result.getCategories() != null && result.getCategories().size() > 0) {
					categories.getCategories().removeAll(result.getCategories());
					categories.getCategories().addAll(0, result.getCategories());

					callback.onSuccess(categories);
				} else {
					callback.onError(null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && error.networkResponse != null) {
					callback.onError(error);
				} else {
					callback.onError(null);
				}
			}
		});

		if (marker != null) {
            getRequest.setTag(marker);
        }

        getRequestQueue().add(getRequest);
	}

	/**
	 * Accepts either a bare id or a full site URL. The site prefix is stripped so that only the
	 * path follows /contentitem/. The id isn't encoded, and only the inner Content reaches the
	 * callback.
	 */
	public void fetchContentItem(String marker, String contentItemId, final ResponseCallback<Content> callback) {
		String URL = "https://news.example/jsonapi/contentitem/";
		
		if (contentItemId != null && (contentItemId.startsWith("https://news.example/") || contentItemId.startsWith("https://news.example/"))) {
			URL = URL + contentItemId.replace("https://news.example/", "").replace("https://news.example/", "");
		} else {
			URL = URL + contentItemId;
		}

		URL = URL + "?rawhtml=true";
		URL = URL + "&includeContributordata=true";

		Request<ContentItem> getRequest = new GsonGetRequest<ContentItem>(URL, ContentItem.class, new Response.Listener<ContentItem>() {
			@Override
			public void onResponse(ContentItem result) {
				if (result != null && result.getContent() != null) {
					callback.onSuccess(result.getContent());
				} else {
					callback.onError(null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && error.networkResponse != null) {
					callback.onError(error);
				} else {
					callback.onError(null);
				}
			}
		});

		if (marker != null) {
            getRequest.setTag(marker);
        }

        getRequestQueue().add(getRequest);
	}

	/**
	 * The callback receives the whole GalleryList, not just its first gallery. A list without a
	 * first gallery fails with null.
	 */
	public void fetchGallery(String marker, String galleryId, final ResponseCallback<GalleryList> callback) {
		String URL = "https://gallery.example/gallerybuilder/api/galleries?galleryid=" + galleryId;

		Request<GalleryList> getRequest = new GsonGetRequest<GalleryList>(URL, GalleryList.class, new Response.Listener<GalleryList>() {
			@Override
			public void onResponse(GalleryList result) {
				if (result != null && result.getGalleries() != null && !result.getGalleries().isEmpty() && result.getGalleries().get(0) != null) {
					callback.onSuccess(result);
				} else {
					callback.onError(null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && error.networkResponse != null) {
					callback.onError(error);
				} else {
					callback.onError(null);
				}
			}
		});

		if (marker != null) {
            getRequest.setTag(marker);
        }

        getRequestQueue().add(getRequest);
	}

	/**
	 * Page 1 or lower is treated as a refresh and any higher page as a continuation. The callback
	 * receives the caller's merged list.
	 */
	public void fetchHomepage(String marker, final ContentList content, final int page, final ResponseCallback<ContentList> callback) {
		String URL;

		try {
			URL = "https://news.example/jsonapi/mobiappcontent?rawhtml=true&includeContributordata=true" + "&page=" + String.valueOf(page);
		} catch (Exception e) {
			URL = "https://news.example/jsonapi/mobiappcontent?rawhtml=true&includeContributordata=true" + "&page=1";
		}

		Request<Homepagedata> getRequest = new GsonGetRequest<Homepagedata>(URL, Homepagedata.class, new Response.Listener<Homepagedata>() {
			@Override
			public void onResponse(Homepagedata result) {
				if (result != null) {
					if (page <= 1) {
						// On a refresh, held copies of the fetched items are dropped and the fresh
						// ones are put first: held [A,B] and fetched [B,C] give [B,C,A].
						content.getContent().removeAll(result.getContent());
						content.getContent().addAll(0, result.getContent());
					} else {
						// On a continuation, items already held are removed from the fetched page
						// itself, and the rest are appended: held [A,B] and fetched [B,C] give
						// [A,B,C].
						result.getContent().removeAll(content.getContent());
						content.getContent().addAll(result.getContent());
					}

					callback.onSuccess(content);
				} else {
					callback.onError(null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && error.networkResponse != null) {
					callback.onError(error);
				} else {
					callback.onError(null);
				}
			}
		});

		if (marker != null) {
			getRequest.setTag(marker);
		}

		getRequestQueue().add(getRequest);
	}

    /**
     * Loads the first page of a topic, with all content types.
     */
    public void fetchTopicContent(String marker, final ContentList content, String topicId, final ResponseCallback<ContentList> callback) {
    	fetchTopicPage(marker, content, topicId, "All", 1, callback);
    }
    
    /**
     * Requests one page of 25 items; contentType and topicId are appended unencoded. The callback
     * receives the fetched page, while the caller's list holds the merge.
     */
    public void fetchTopicPage(String marker, final ContentList content, String topicId, String contentType, final int page, final ResponseCallback<ContentList> callback) {
    	String URL;

    	URL = "https://news.example/jsonapi/content?itemsperpage=25&rawhtml=true&includeContributordata=true&topic=" + topicId;
    	
    	try {
       		URL = URL + "&pagenumber=" + String.valueOf(page);
    	} catch (Exception e) {
    		URL = URL + "&pagenumber=1";
		}
    	
    	try {
    		URL = URL + "&contenttype=" + contentType;
    	} catch (Exception e) {
			URL = URL + "&contenttype=NewsArticlesOnly";
		}

		Request<ContentList> getRequest = new GsonGetRequest<ContentList>(URL, ContentList.class, new Response.Listener<ContentList>() {
			@Override
			public void onResponse(ContentList result) {
				if (result != null) {
					content.setPageCount(result.getPageCount());
					content.setTotalCount(result.getTotalCount());
					// The stored next-page path changes only for pages after the first, or when
					// none is held yet. Reloading page 1 therefore doesn't undo a path that
					// fetchNextPage has advanced.
					if (page > 1 || (TextUtils.isEmpty(content.getNextPage()))) {
						content.setNextPage(result.getNextPage());
					}
					// Fetched items always replace equal ones already held. Page 0 puts them
					// first; any other page puts them at the end.
					content.getContent().removeAll(result.getContent());

					if (page == 0) {
						content.getContent().addAll(0, result.getContent());
					} else {
						content.getContent().addAll(result.getContent());
					}

					callback.onSuccess(result);
				} else {
					callback.onError(null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && error.networkResponse != null) {
					callback.onError(error);
				} else {
					callback.onError(null);
				}
			}
		});

		if (marker != null) {
            getRequest.setTag(marker);
        }

        getRequestQueue().add(getRequest);
    }
    
    /**
     * content must already hold a next-page path from an earlier fetch, which is appended to the
     * site host. An empty page clears the path on both lists, marking the end of paging. Otherwise
     * the new path is stored and the items are merged at the end. The callback receives the
     * caller's merged list.
     */
    public void fetchNextPage(String marker, final ContentList content, final ResponseCallback<ContentList> callback) {
    	String URL = "https://news.example" + content.getNextPage();
    	
    	Request<ContentList> getRequest = new GsonGetRequest<ContentList>(URL, ContentList.class, new Response.Listener<ContentList>() {
			@Override
			public void onResponse(ContentList result) {
				if (result != null) {
					if (result.getContent() == null || result.getContent().size() == 0) {
						result.setNextPage(null);
						content.setNextPage(null);
					} else {
						content.setNextPage(result.getNextPage());

						content.getContent().removeAll(result.getContent());
						content.getContent().addAll(result.getContent());
					}

					callback.onSuccess(content);
				} else {
					callback.onError(null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && error.networkResponse != null) {
					callback.onError(error);
				} else {
					callback.onError(null);
				}
			}
		});

    	// The tag is set even when marker is null.
    	getRequest.setTag(marker);
        getRequestQueue().add(getRequest);
    }

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		
		return requestQueue;
	}

	/**
	 * Fetches up to 20 related items and merges them into a TimelineList by the same rules as
	 * fetchTopicPage. page isn't sent to the server; it only selects the merge. Page 0 prepends,
	 * other pages append, and pages above 1 also update the next-page path.
	 */
	public void fetchRelatedItems(String marker, final TimelineList relatedContent, String contentId, final int page, final ResponseCallback<TimelineList> callback) {
		String URL = "https://news.example/jsonapi/related/" + contentId + "?ItemsPerPage=20&rawhtml=true&includeContributordata=true";

		Request<TimelineList> getRequest = new GsonGetRequest<TimelineList>(URL, TimelineList.class, new Response.Listener<TimelineList>() {
			@Override
			public void onResponse(TimelineList result) {
				if (result != null) {
					relatedContent.setPageCount(result.getPageCount());
					relatedContent.setTotalCount(result.getTotalCount());
					if (page > 1 || (TextUtils.isEmpty(relatedContent.getNextPage()))) {
						relatedContent.setNextPage(result.getNextPage());
					}
					relatedContent.getContent().removeAll(result.getContent());

					if (page == 0) {
						relatedContent.getContent().addAll(0, result.getContent());
					} else {
						relatedContent.getContent().addAll(result.getContent());
					}

					callback.onSuccess(result);
				} else {
					callback.onError(null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && error.networkResponse != null) {
					callback.onError(error);
				} else {
					callback.onError(null);
				}
			}
		});

		if (marker != null) {
            getRequest.setTag(marker);
        }

        getRequestQueue().add(getRequest);
	}

	public void fetchMostPopular(String marker, final ContentList popularContent, final int page, final ResponseCallback<ContentList> callback) {
		String URL;

		try {
			// Page 0 requests page 1, so pages 0 and 1 fetch the same data.
			if (page == 0) {
				URL = "https://news.example/jsonapi/mostpopular?perpage=25&rawhtml=true&includeContributordata=true" + "&page=1";
			} else {
				URL = "https://news.example/jsonapi/mostpopular?perpage=25&rawhtml=true&includeContributordata=true" + "&page=" + String.valueOf(page);
			}
		} catch (Exception e) {
			URL = "https://news.example/jsonapi/mostpopular?perpage=25&rawhtml=true&includeContributordata=true" + "&page=1";
		}
		
		Request<Trending> getRequest = new GsonGetRequest<Trending>(URL, Trending.class, new Response.Listener<Trending>() {
			@Override
			public void onResponse(Trending result) {
				if (result != null) {
					// Merges like fetchHomepage: pages 0 and 1 refresh at the front, and higher
					// pages append only unseen items.
					if (page <= 1) {
						popularContent.getContent().removeAll(result.getContent());
						popularContent.getContent().addAll(0, result.getContent());
					} else {
						result.getContent().removeAll(popularContent.getContent());
						popularContent.getContent().addAll(result.getContent());
					}

					callback.onSuccess(popularContent);
				} else {
					callback.onError(null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && error.networkResponse != null) {
					callback.onError(error);
				} else {
					callback.onError(null);
				}
			}
		});

		if (marker != null) {
            getRequest.setTag(marker);
        }

        getRequestQueue().add(getRequest);
	}

	/**
	 * Syncs four stored bulletins with the feed: News and Traffic, each for gp and cpt. The
	 * callback gets true only when a stored bulletin was deleted or an existing one had a
	 * different timestamp. Adding a bulletin that wasn't stored before doesn't count as a change.
	 */
	public void fetchAudioBulletins(String marker, final ResponseCallback<Boolean> callback) {
		String URL = "https://news.example/jsonapi/audiobulletins";

		Request<AudioBulletins> getRequest = new GsonGetRequest<AudioBulletins>(URL, AudioBulletins.class, new Response.Listener<AudioBulletins>() {
			@Override
			public void onResponse(AudioBulletins result) {
				boolean hasChanges = false;
				AudioBulletin storedBulletin;
				for (int i = 0; i <= 1; i++) {
					String type = "News";
					if (i == 0) {
						type = "News";
					} else {
						type = "Traffic";
					}
					for (int j = 0; j<=1; j++) {
						Bulletin fetchedBulletin;
						String location = "gp";
						if (j == 0) {
							location = "gp";
						} else {
							location = "cpt";
						}

						fetchedBulletin = result.getAudioBulletin(type, location);
						storedBulletin = AudioBulletin.findByTypeAndLocation(type, location);
						// A bulletin missing from the feed is deleted locally.
						if (fetchedBulletin == null) {
							if (storedBulletin != null) {
								storedBulletin.delete();
								hasChanges = true;
							}
						} else {
							// Compares the stored timestamp's text with the fetched timestamp,
							// parsed by parseDate and then turned into text. Once a change has
							// been found, this comparison is skipped for the remaining entries.
							if (!hasChanges && storedBulletin != null && !storedBulletin.getTimestamp().toString().equals(String.valueOf(EwnApiClient.parseDate(fetchedBulletin.getTimestamp())))) {
								hasChanges = true;
							}

							if (storedBulletin == null) {
								storedBulletin = new AudioBulletin();
							}

							// Every fetched bulletin is saved, whether or not it changed.
							storedBulletin.setAll(type, location, fetchedBulletin.getTitle(), fetchedBulletin.getUrl(), fetchedBulletin.getUrlFull(), fetchedBulletin.getTimestamp(), fetchedBulletin.getSoundcloudTrackID(), fetchedBulletin.getSoundcloudURL());
							storedBulletin.save();
						}
					}
				}

				callback.onSuccess(hasChanges);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null && error.networkResponse != null) {
					callback.onError(error);
				} else {
					callback.onError(null);
				}
			}
		});

		if (marker != null) {
            getRequest.setTag(marker);
        }

        getRequestQueue().add(getRequest);
	}

	public void submitFeedback(String marker, String message, final ResponseCallback<Boolean> callback) {
		// An empty or null message fails at once through onError(null), without sending a request.
		if (TextUtils.isEmpty(message)) {
			callback.onError(null);
			return;
		}

		message = "Android App: " + message;
		// Escape the message as a quoted JSON string
		message = JSONObject.quote(message);
		// For example, He said "hi" becomes {"Message" : "Android App: He said \"hi\""}.
		String jsonbody = "{\"Message\" : " + message + "}";

		// The JSON body is sent, but the reply body isn't parsed, so any 2xx status counts as
		// success.
		Request<String> request = new GsonRequest<String>(Request.Method.POST, "https://news.example/jsonapi/submitfeedback", jsonbody, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				callback.onSuccess(Boolean.TRUE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				callback.onError(error);
			}
		});

		// Extend the read timeout to 30 seconds
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag is set even when marker is null.
		request.setTag(marker);
		getRequestQueue().add(request);
	}
}
