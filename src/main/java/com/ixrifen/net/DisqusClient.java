/*
 * Wraps the Disqus REST API on one app-wide Volley queue. Two GET calls read a thread's details
 * and a page of its threaded posts, and two POST calls create a post and cast a vote. Each call
 * builds its URL by string concatenation, wraps it in a Gson-backed request, tags it with the
 * caller's marker and adds it to the queue, so results arrive later on the callback. A GET reply
 * missing the expected data, or a failure without an HTTP response, reaches onError as null. The
 * POSTs report any 2xx reply as Boolean.TRUE.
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

import com.ixrifen.R;
import com.ixrifen.api.models.disqus.ListPosts;
import com.ixrifen.api.models.disqus.ThreadDetail;
import com.ixrifen.api.models.disqus.ThreadDetailRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DisqusClient {
	/**
	 * Created lazily by getInstance. The method is synchronized, so concurrent first calls can't
	 * build two clients.
	 */
	private static DisqusClient instance;
	private RequestQueue requestQueue;

	/**
	 * Static and set to the application context, so holding it doesn't keep an Activity alive.
	 */
	private static Context context;

	private DisqusClient(Context ctx) {
		context = ctx.getApplicationContext();
		requestQueue = getRequestQueue();
	}

 
    public static synchronized DisqusClient getInstance(Context context) {
        if (instance == null) {
            instance = new DisqusClient(context);
        }
        return instance;
    }

	/**
	 * Builds the queue on first use. The constructor calls this, so every later call returns the
	 * same queue.
	 */
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		
		return requestQueue;
	}

	/**
	 * Success needs a parsed envelope with a non-null thread detail, and only that inner detail
	 * reaches the callback. threadIdent is appended without encoding.
	 */
	public void fetchThreadDetails(String marker, String threadIdent, final ResponseCallback<ThreadDetail> callback) {
		String URL = "https://disqus.com/api/3.0/threads/details?thread:ident=" + threadIdent + "&forum=eyewitness-news&api_key=YOUR_DISQUS_API_KEY";

		Request<ThreadDetailRequest> getRequest = new GsonGetRequest<ThreadDetailRequest>(URL, ThreadDetailRequest.class, new Response.Listener<ThreadDetailRequest>() {
			@Override
			public void onResponse(ThreadDetailRequest result) {
				if (result != null && result.getThreadDetail() != null) {
					callback.onSuccess(result.getThreadDetail());
				} else {
					callback.onError(null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors without a networkResponse, such as timeouts or no connection, are passed
				// on as null. Callers therefore see the same null as for an empty reply.
				if (error != null && error.networkResponse != null) {
					callback.onError(error);
				} else {
					callback.onError(null);
				}
			}
		});

		// A tag lets the caller cancel its requests as a group through the queue's cancelAll(tag).
		if (marker != null) {
            getRequest.setTag(marker);
        }

        getRequestQueue().add(getRequest);
	}

	/**
	 * Loads one page of up to 15 posts, ordered by popularity, into listPosts. The cursor is sent
	 * as "cursor:0:0", so cursor 3 gives cursor=3:0:0. The callback receives only the fetched
	 * page, while listPosts holds the merged list.
	 */
	public void fetchThreadPosts(String marker, String threadIdent, final int cursor, final ListPosts listPosts, final boolean checkCache, final ResponseCallback<ListPosts> callback) {
		final String URL = "https://disqus.com/api/3.0/threads/listPostsThreaded?limit=15&thread:ident=" + threadIdent + "&forum=eyewitness-news&order=popular&cursor=" + String.valueOf(cursor) + ":0:0&api_key=YOUR_DISQUS_API_KEY";

		// With checkCache true, the cached response stored under this exact URL is dropped, so the
		// queue can't answer from cache and must go to the network.
		if (checkCache) {
			getRequestQueue().getCache().remove(URL);
		} 
		
		Request<ListPosts> getRequest = new GsonGetRequest<ListPosts>(URL, ListPosts.class, new Response.Listener<ListPosts>() {
			@Override
			public void onResponse(ListPosts result) {
				// A reply without a cursor is treated as failure.
				if (result != null && result.getCursor() != null) {
					listPosts.setCursor(result.getCursor());
					// Removing before adding moves re-fetched posts, matched by the post type's
					// equality, to the end as their fresh copies, so a page fetched twice adds no
					// duplicates. For example, held [a,b,c] and fetched [b,d] give [a,c,b,d].
					listPosts.getResponse().removeAll(result.getResponse());
					listPosts.getResponse().addAll(result.getResponse());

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
	 * Starts again from cursor 0. With checkCache true, this forces a fresh first page.
	 */
	public void refreshThreadPosts(String marker, String threadIdent, ListPosts listPosts, boolean checkCache, ResponseCallback<ListPosts> callback) {
		fetchThreadPosts(marker, threadIdent, 0, listPosts, checkCache, callback);
	}

	/**
	 * Posts a reply, or a top-level post when parentId is empty. All parameters go in the query
	 * string and only message is URL-encoded; if encoding throws, the message is sent as given.
	 * The request body is empty.
	 */
	public void createPost(String marker, String accessToken, String threadId, String parentId, String message, final ResponseCallback<Boolean> callback) {
		String URL = "https://disqus.com/api/3.0/posts/create.json?api_key=" + context.getString(R.string.q_k);
		URL = URL + "&access_token=" + accessToken;
		URL = URL + "&thread=" + threadId;
		if (!TextUtils.isEmpty(parentId)) {
			URL = URL + "&parent=" + parentId;
		}

		try {
			message = URLEncoder.encode(message, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		URL = URL + "&message=" + message;

		Request<String> request = new GsonRequest<String>(Request.Method.POST, URL, "", new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				// GsonRequest doesn't parse the reply body, so this listener fires for any 2xx
				// status.
				callback.onSuccess(Boolean.TRUE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});

		// Extend the read timeout to 30 seconds
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Unlike the GETs, this sets the tag even when marker is null.
		request.setTag(marker);
		getRequestQueue().add(request);
	}

	public void votePost(String marker, String accessToken, String postId, String vote, final ResponseCallback<Boolean> callback) {
		// Any value other than "1" or "-1", including null, becomes "0". For example, "2" sends
		// vote=0.
		if ((!"1".equals(vote)) && (!"-1".equals(vote))) {
			vote = "0";
		}

		String URL = "https://disqus.com/api/3.0/posts/vote.json?api_key=" + context.getString(R.string.q_k);
		URL = URL + "&access_token=" + accessToken;
		URL = URL + "&post=" + postId;
		URL = URL + "&vote=" + vote;

		Request<String> request = new GsonRequest<String>(Request.Method.POST, URL, "", new Response.Listener<String>() {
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
		request.setTag(marker);
		getRequestQueue().add(request);
	}
}
