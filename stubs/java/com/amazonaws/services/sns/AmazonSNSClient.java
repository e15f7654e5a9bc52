// Stand-in for the AWS SNS client (aws-android-sdk-sns, not served here): no network; ARNs are
// made from the inputs, and subscriptions are remembered in a static map that unsubscribe
// removes them from.
package com.amazonaws.services.sns;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.amazonaws.services.sns.model.UnsubscribeRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AmazonSNSClient {
	// Subscription ARN -> endpoint it delivers to.
	private static final Map<String, String> subscriptions = new HashMap<String, String>();

	/**
	 * The credentials are ignored, while the SDK's client signs its requests with them.
	 */
	public AmazonSNSClient(AWSCredentials credentials) {
	}

	public CreatePlatformEndpointResult createPlatformEndpoint(CreatePlatformEndpointRequest request) {
		CreatePlatformEndpointResult result = new CreatePlatformEndpointResult();
		result.setEndpointArn(request.getPlatformApplicationArn() + "/endpoint/" + idOf(request.getToken()));
		return result;
	}

	public SubscribeResult subscribe(SubscribeRequest request) {
		String subscriptionArn = request.getTopicArn() + ":" + idOf(request.getEndpoint());
		synchronized (subscriptions) {
			subscriptions.put(subscriptionArn, request.getEndpoint());
		}
		SubscribeResult result = new SubscribeResult();
		result.setSubscriptionArn(subscriptionArn);
		return result;
	}

	public void unsubscribe(UnsubscribeRequest request) {
		synchronized (subscriptions) {
			subscriptions.remove(request.getSubscriptionArn());
		}
	}

	/**
	 * This method is not in the SDK's client, which lists subscriptions only by asking the
	 * service.
	 */
	public static Map<String, String> getSubscriptions() {
		synchronized (subscriptions) {
			return new HashMap<String, String>(subscriptions);
		}
	}

	private static String idOf(String value) {
		return UUID.nameUUIDFromBytes(String.valueOf(value).getBytes(StandardCharsets.UTF_8)).toString();
	}
}
