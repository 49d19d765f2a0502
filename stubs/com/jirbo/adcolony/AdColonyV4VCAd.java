package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the AdColony SDK's video-for-virtual-currency advert (the SDK is not served here):
 * showing reports the advert started, a successful reward of 1 to the V4VC listeners and the
 * attempt finished, posted to the main looper. No video plays.
 */
public final class AdColonyV4VCAd extends AdColonyAd
{
	private AdColonyAdListener listener;

	public AdColonyV4VCAd(String zoneId)
	{
		super(zoneId);
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener listener)
	{
		this.listener = listener;
		return this;
	}

	public void show()
	{
		Log.i(AdColony.TAG, "show " + zoneId);
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onAdColonyAdStarted(this);
			for (AdColonyV4VCListener v4vc : AdColony.v4vcListeners)
				v4vc.onAdColonyV4VCReward(new AdColonyV4VCReward(true, 1));
			listener.onAdColonyAdAttemptFinished(this);
		});
	}
}
