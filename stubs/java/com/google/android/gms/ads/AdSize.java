// Stand-in for the Google Mobile Ads AdSize (play-services-ads, not served here): the app only
// hands it to the stand-in ad view, which shows nothing.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	/**
	 * Unlike the SDK, width and height are dropped.
	 */
	public AdSize(int width, int height) {
	}
}
