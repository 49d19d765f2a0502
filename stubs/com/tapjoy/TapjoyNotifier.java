package com.tapjoy;

/** Stand-in for the Tapjoy SDK's balance notifier (the SDK is not served here). */
public interface TapjoyNotifier
{
	void getUpdatePoints(String currencyName, int pointTotal);
	void getUpdatePointsFailed(String error);
}
