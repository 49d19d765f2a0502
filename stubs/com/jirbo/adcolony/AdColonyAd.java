package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony SDK's advert (the SDK is not served here): the zone it plays in.
 */
public class AdColonyAd
{
	final String zoneId;

	AdColonyAd(String zoneId)
	{
		this.zoneId = zoneId;
	}
}
