// Stand-in for the AWS Pinpoint EndpointProfileDemographic (aws-android-sdk-pinpoint, not
// served here): the endpoint's locale.
package com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile;

import java.util.Locale;

public class EndpointProfileDemographic {
	private Locale locale;

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
