// Stand-in for the AWS Pinpoint EndpointProfileDemographic (aws-android-sdk-pinpoint, not
// served here): it keeps nothing it is given.
package com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile;

import java.util.Locale;

public class EndpointProfileDemographic {

	/**
	 * The SDK's profile keeps the locale.
	 */
	public void setLocale(Locale locale) {
	}
}
