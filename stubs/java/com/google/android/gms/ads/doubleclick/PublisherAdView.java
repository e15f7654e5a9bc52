// Stand-in for the Google Ad Manager PublisherAdView (play-services-ads, not served here): an
// empty view; it loads and shows no ad.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
	public PublisherAdView(Context context) {
		super(context);
	}

	public PublisherAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sizes are dropped; the SDK's view keeps them.
	 */
	public void setAdSizes(AdSize... adSizes) {
	}

	public void loadAd(PublisherAdRequest request) {
	}
}
