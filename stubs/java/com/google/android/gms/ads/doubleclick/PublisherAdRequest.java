// Stand-in for the Google Ad Manager PublisherAdRequest (play-services-ads, not served here):
// an empty request that asks for nothing.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

	private PublisherAdRequest() {
	}

	public static final class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
