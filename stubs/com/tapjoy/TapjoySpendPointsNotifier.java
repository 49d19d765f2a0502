package com.tapjoy;

/** Stand-in for the Tapjoy SDK's spend notifier (the SDK is not served here). */
public interface TapjoySpendPointsNotifier
{
	void getSpendPointsResponse(String currencyName, int pointTotal);
	void getSpendPointsResponseFailed(String error);
}
