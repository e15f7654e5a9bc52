// Stand-in for the AWS Pinpoint EndpointProfileLocation (aws-android-sdk-pinpoint, not served
// here): it keeps nothing it is given.
package com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile;

public class EndpointProfileLocation {

	/**
	 * The SDK's profile stores these values.
	 */
	public void setLatitude(Double latitude) {
	}

	public void setLongitude(Double longitude) {
	}

	public void setCountry(String country) {
	}
}
