/*
 * Request with a JSON body whose reply is judged only by its HTTP status. The public constructor
 * always sets ignoreBody, so a 2xx reply delivers null to the listener and any other status
 * becomes a ParseError. That constructor goes through the private one, passing no response class
 * and an empty header map.
 */
package com.ixrifen.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends JsonRequest<T> {
	private final Gson gson = new Gson();
	/**
	 * Set to true by the public constructor, after the private constructor has run. The public
	 * constructor is the only way to build an instance from outside this class.
	 */
	private boolean ignoreBody = false;

    private final Class<T> responseType;
    private final Map<String, String> headers;


    private GsonRequest(int method, Class<T> responseType, String url, String requestBody, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Map<String, String> headers) {
        super(method, url, requestBody, listener, errorListener);

        this.responseType = responseType;
        this.headers = headers;

		init();
    }
    
	public GsonRequest(int method, String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// The empty header map means getHeaders returns that map rather than Volley's defaults.
		this(method, null, url, requestBody, listener, errorListener, new HashMap<String, String>());
		ignoreBody = true;
	}
	
	private void init() {
	}


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
    	if (ignoreBody) {
    		// Only statuses 200 to 299 count as success; any other reaches the error listener.
    		if (response.statusCode >= 200 && response.statusCode <= 299) {
    			// The listener receives null, so callers must not rely on the value.
    			return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    		} else {
    			return Response.error(new ParseError(response));
    		}
    	}
    	
        try {
            // On the parsing path, the body is decoded with the charset from the response headers,
            // unlike GsonGetRequest, which always uses UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            return Response.success(gson.fromJson(json, responseType), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
