package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK's availability listener (the SDK is not served here). */
public interface AdColonyAdAvailabilityListener
{
	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
