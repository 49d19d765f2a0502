package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad listener (the SDK is not served here): the events an
 * interstitial reports.
 */
public abstract class AdListener
{
	public void onAdLoaded() {}

	public void onAdClosed() {}
}
