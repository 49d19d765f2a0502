package com.amazon.ags.api;

/** Stand-in for the Amazon GameCircle SDK's service callback (the SDK is not served here). */
public interface AmazonGamesCallback
{
	void onServiceReady(AmazonGamesClient client);
	void onServiceNotReady(AmazonGamesStatus status);
}
