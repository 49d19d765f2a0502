package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdColony SDK (not served here): configuring reports each zone available to the
 * availability listeners, posted to the main looper; pause and resume are logged. No network.
 */
public final class AdColony
{
	static final String TAG = "AdColony";
	static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();
	private static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();

	public static void configure(Activity activity, String clientOptions, String appId, final String... zoneIds)
	{
		Log.i(TAG, "configure " + appId + " " + clientOptions);
		new Handler(Looper.getMainLooper()).post(() -> {
			// Every zone is reported available whatever the app id. The SDK reports a zone only
			// once it has an ad ready.
			for (String zoneId : zoneIds)
				for (AdColonyAdAvailabilityListener listener : availabilityListeners)
					listener.onAdColonyAdAvailabilityChange(true, zoneId);
		});
	}

	public static void addV4VCListener(AdColonyV4VCListener listener)	{ v4vcListeners.add(listener); }

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener)	{ availabilityListeners.add(listener); }

	public static void pause()					{ Log.i(TAG, "pause"); }

	public static void resume(Activity activity)	{ Log.i(TAG, "resume"); }
}
