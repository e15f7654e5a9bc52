// Stand-in for the comments sign-in library's entry point (me.philio.disqus, not served here),
// under the callers' name: c(...) makes the Intent that starts the stand-in AuthorizeActivity.
package me.philio.disqus;

import android.content.Context;
import android.content.Intent;

public class b_2 {
	public static final String EXTRA_API_KEY = "api_key";

	public static Intent c(Context context, String apiKey, String[] scopes, String redirectUri) {
		Intent intent = new Intent(context, AuthorizeActivity.class);
		intent.putExtra(EXTRA_API_KEY, apiKey);
		return intent;
	}
}
