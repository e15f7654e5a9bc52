/*
 * GET request that decodes the response body as UTF-8 JSON into the given class with Gson, and
 * passes the result to the listener at most once per request object.
 */
package com.ixrifen.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonGetRequest<T> extends Request<T> {
	private final Gson gson = new Gson();
    private final Class<T> responseType;
    /**
     * Both maps are always null, so Volley's default headers and params are used.
     */
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;
	private boolean delivered = false;

	public GsonGetRequest(String url, Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.responseType = responseType;
        this.headers = null;
        this.params = null;
		this.listener = listener;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params != null ? params : super.getParams();
    }


    /**
     * The charset header is ignored and the bytes are always read as UTF-8. Cache headers are
     * parsed from the response, so Volley may cache the result under its URL. Malformed JSON
     * becomes a ParseError for the error listener.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
        	ByteArrayInputStream bis = new ByteArrayInputStream(response.data);
        	JsonReader reader = new JsonReader(new InputStreamReader(bis, "UTF-8"));
        	
            return Response.success(gson.fromJson(reader, responseType), HttpHeaderParser.parseCacheHeaders(response));
        	
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }


	/**
	 * Forwards every marker to Volley. Neither named event takes any further action.
	 */
	@Override
	public void addMarker(String tag) {
		super.addMarker(tag);
		if (tag.equals("cache-hit")) {
			// do nothing
		} else if (tag.equals("network-http-complete")) {
			// do nothing
		}
	}


	@Override
	protected void deliverResponse(T response) {
		// If Volley delivers twice, as with a soft-expired cache hit followed by its network
		// refresh, only the first result reaches the listener.
		if (listener != null && !delivered) {
	    	delivered  = true;
	        listener.onResponse(response);
    	}
	}
}
