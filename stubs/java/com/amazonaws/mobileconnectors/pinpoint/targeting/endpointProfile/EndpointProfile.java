// Stand-in for the AWS Pinpoint EndpointProfile (aws-android-sdk-pinpoint, not served here):
// it hands out its demographic and location parts and keeps nothing it is given.
package com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile;

import java.util.List;

public class EndpointProfile {
	private final EndpointProfileDemographic demographic = new EndpointProfileDemographic();
	private final EndpointProfileLocation location = new EndpointProfileLocation();

	public EndpointProfileDemographic getDemographic() {
		return demographic;
	}

	public EndpointProfileLocation getLocation() {
		return location;
	}

	/**
	 * The attributes are dropped; the SDK's profile keeps them.
	 */
	public void addAttribute(String name, List<String> values) {
	}
}
