package com.tapjoy;

/** Stand-in for the Tapjoy SDK's view notifier (the SDK is not served here). */
public interface TapjoyViewNotifier
{
	void viewWillOpen(int viewType);
	void viewDidOpen(int viewType);
	void viewWillClose(int viewType);
	void viewDidClose(int viewType);
}
