// Stand-in for the AWS Pinpoint EndpointProfile (aws-android-sdk-pinpoint, not served here):
// demographic, location and list attributes, held in memory.
package com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EndpointProfile {
	private final EndpointProfileDemographic demographic = new EndpointProfileDemographic();
	private final EndpointProfileLocation location = new EndpointProfileLocation();
	private final Map<String, List<String>> attributes = new HashMap<String, List<String>>();

	public EndpointProfileDemographic getDemographic() {
		return demographic;
	}

	public EndpointProfileLocation getLocation() {
		return location;
	}

	public void addAttribute(String name, List<String> values) {
		attributes.put(name, values);
	}
}
