package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK's advert listener (the SDK is not served here). */
public interface AdColonyAdListener
{
	void onAdColonyAdStarted(AdColonyAd ad);
	void onAdColonyAdAttemptFinished(AdColonyAd ad);
}
