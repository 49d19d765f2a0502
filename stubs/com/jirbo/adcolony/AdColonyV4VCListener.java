package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK's video-for-virtual-currency listener (the SDK is not served here). */
public interface AdColonyV4VCListener
{
	void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
