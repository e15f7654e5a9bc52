// Stand-in for the AWS Pinpoint EndpointProfileLocation (aws-android-sdk-pinpoint, not served
// here): the endpoint's latitude, longitude and country.
package com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile;

public class EndpointProfileLocation {
	private Double latitude;
	private Double longitude;
	private String country;

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
