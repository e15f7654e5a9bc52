// Stand-in for the AWS Pinpoint NotificationDetails (aws-android-sdk-pinpoint, not served here):
// the parts of a push handed to NotificationClient, made with its builder.
package com.amazonaws.mobileconnectors.pinpoint.targeting.notification;

import android.os.Bundle;

import java.util.Map;

public class NotificationDetails {
	final String from;
	final Bundle bundle;
	final Map<String, String> mapData;
	final Class<?> serviceClass;
	final String intentAction;

	private NotificationDetails(NotificationDetailsBuilder builder) {
		from = builder.from;
		bundle = builder.bundle;
		mapData = builder.mapData;
		serviceClass = builder.serviceClass;
		intentAction = builder.intentAction;
	}

	public static NotificationDetailsBuilder builder() {
		return new NotificationDetailsBuilder();
	}

	public static class NotificationDetailsBuilder {
		private String from;
		private Bundle bundle;
		private Map<String, String> mapData;
		private Class<?> serviceClass;
		private String intentAction;

		public NotificationDetailsBuilder from(String from) {
			this.from = from;
			return this;
		}

		public NotificationDetailsBuilder bundle(Bundle bundle) {
			this.bundle = bundle;
			return this;
		}

		public NotificationDetailsBuilder mapData(Map<String, String> mapData) {
			this.mapData = mapData;
			return this;
		}

		public NotificationDetailsBuilder serviceClass(Class<?> serviceClass) {
			this.serviceClass = serviceClass;
			return this;
		}

		public NotificationDetailsBuilder intentAction(String intentAction) {
			this.intentAction = intentAction;
			return this;
		}

		public NotificationDetails build() {
			return new NotificationDetails(this);
		}
	}
}
