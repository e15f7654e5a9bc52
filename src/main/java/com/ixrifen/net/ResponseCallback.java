/*
 * Generic callback: onSuccess receives the result, and onError a VolleyError that callers here
 * sometimes pass as null.
 */
package com.ixrifen.net;

import com.android.volley.VolleyError;

public interface ResponseCallback<T> {
	void onSuccess(T result);
	
	void onError(VolleyError error);
}
