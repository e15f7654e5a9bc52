/*
 * Callback with no payload: one method reports success, the other failure.
 */
package com.ixrifen.net;

public interface ActionCallback {
	void onSuccess();
	
	void onFailure();
}
