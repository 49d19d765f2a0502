package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for the AdMob SDK's interstitial (the SDK is not served here): loading reports
 * onAdLoaded, showing logs the advert and reports onAdClosed, both posted to the main looper.
 * No network, no screen.
 */
public final class PublisherInterstitialAd
{
	private static final String TAG = "AdMob";
	private final Handler main = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;

	public PublisherInterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId)	{ this.adUnitId = adUnitId; }

	public void setAdListener(AdListener listener)	{ this.listener = listener; }

	public void loadAd(PublisherAdRequest request)
	{
		Log.i(TAG, "load " + adUnitId + " test devices " + request.testDevices);
		main.post(() -> listener.onAdLoaded());
	}

	public void show()
	{
		Log.i(TAG, "show " + adUnitId);
		// Reports closed even if loadAd never ran. The SDK shows nothing and reports nothing until
		// an ad has loaded.
		main.post(() -> listener.onAdClosed());
	}
}
