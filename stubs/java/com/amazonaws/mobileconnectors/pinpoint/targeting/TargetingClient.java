// Stand-in for the AWS Pinpoint TargetingClient (aws-android-sdk-pinpoint, not served here):
// keeps the current endpoint profile in memory; updates are stored, not sent.
package com.amazonaws.mobileconnectors.pinpoint.targeting;

import com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfile;

public class TargetingClient {
	private EndpointProfile endpointProfile = new EndpointProfile();

	public synchronized EndpointProfile currentEndpoint() {
		return endpointProfile;
	}

	public synchronized void updateEndpointProfile(EndpointProfile endpointProfile) {
		this.endpointProfile = endpointProfile;
	}
}
