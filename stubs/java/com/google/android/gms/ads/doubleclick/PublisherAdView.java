// Stand-in for the Google Ad Manager PublisherAdView (play-services-ads, not served here): an
// empty view; it keeps the sizes it is given and loads and shows no ad.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
	private AdSize[] adSizes;

	public PublisherAdView(Context context) {
		super(context);
	}

	public PublisherAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdSizes(AdSize... adSizes) {
		this.adSizes = adSizes;
	}

	public void loadAd(PublisherAdRequest request) {
	}
}
