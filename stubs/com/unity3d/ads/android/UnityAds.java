package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Unity Ads SDK (not served here): init reports the fetch completed; once fetched
 * a video can be shown in the zone set last, and showing reports it shown, started, completed
 * unskipped and hidden, all posted to the main looper. No network, no screen.
 */
public final class UnityAds
{
	private static final String TAG = "UnityAds";
	private static IUnityAdsListener listener;
	private static boolean fetched = false;
	private static String zone;

	public static void init(Activity activity, String gameId, IUnityAdsListener adsListener)
	{
		Log.i(TAG, "init " + gameId);
		listener = adsListener;
		fetched = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			fetched = true;
			listener.onFetchCompleted();
		});
	}

	public static void setZone(String zoneId)	{ zone = zoneId; }

	public static boolean canShow()				{ return fetched; }

	public static boolean canShowAds()			{ return fetched; }

	public static void changeActivity(Activity activity)	{ Log.i(TAG, "activity " + activity); }

	public static boolean show()
	{
		Log.i(TAG, "show " + zone);
		final String shown = zone;
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onShow();
			listener.onVideoStarted();
			listener.onVideoCompleted(shown, false);
			listener.onHide();
		});
		// Always true, even before the fetch has completed. The SDK returns false when it cannot
		// show.
		return true;
	}
}
