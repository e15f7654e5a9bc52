// Stand-in for the AWS Pinpoint NotificationDetails (aws-android-sdk-pinpoint, not served here):
// the parts of a push that NotificationClient reads, made with its builder.
package com.amazonaws.mobileconnectors.pinpoint.targeting.notification;

import android.os.Bundle;

import java.util.Map;

public class NotificationDetails {
	final Bundle bundle;
	final Map<String, String> mapData;

	private NotificationDetails(NotificationDetailsBuilder builder) {
		bundle = builder.bundle;
		mapData = builder.mapData;
	}

	public static NotificationDetailsBuilder builder() {
		return new NotificationDetailsBuilder();
	}

	public static class NotificationDetailsBuilder {
		private Bundle bundle;
		private Map<String, String> mapData;

		/**
		 * from, serviceClass and intentAction are dropped, while the SDK uses them to route the
		 * push and build its notification intent.
		 */
		public NotificationDetailsBuilder from(String from) {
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
			return this;
		}

		public NotificationDetailsBuilder intentAction(String intentAction) {
			return this;
		}

		public NotificationDetails build() {
			return new NotificationDetails(this);
		}
	}
}
