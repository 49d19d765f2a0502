package com.tapjoy;

/** Stand-in for the Tapjoy SDK's offer wall notifier (the SDK is not served here). */
public interface TapjoyOffersNotifier
{
	void getOffersResponse();
	void getOffersResponseFailed(String error);
}
