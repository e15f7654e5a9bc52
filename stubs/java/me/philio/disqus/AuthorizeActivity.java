// Stand-in for the comments sign-in library's AuthorizeActivity (me.philio.disqus, not served
// here), which signs in through the provider's web page: this one shows nothing and finishes at
// once with RESULT_OK and an "access_token" extra holding a plain token made from the API key
// and the time (not a real credential).
package me.philio.disqus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import me.philio.disqus.e.a.a.a_2;

public class AuthorizeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String apiKey = getIntent().getStringExtra(b_2.EXTRA_API_KEY);
		String seed = apiKey + ":" + System.currentTimeMillis();
		a_2 token = new a_2(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
		Intent result = new Intent();
		result.putExtra("access_token", token);
		setResult(RESULT_OK, result);
		finish();
	}
}
