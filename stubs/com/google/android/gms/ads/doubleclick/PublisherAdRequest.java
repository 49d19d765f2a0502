package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdMob SDK's ad request (the SDK is not served here): the test devices it names.
 */
public final class PublisherAdRequest
{
	final List<String> testDevices;

	private PublisherAdRequest(List<String> testDevices)
	{
		this.testDevices = testDevices;
	}

	public static final class Builder
	{
		private final List<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice(String device)
		{
			testDevices.add(device);
			return this;
		}

		public PublisherAdRequest build()
		{
			return new PublisherAdRequest(testDevices);
		}
	}
}
