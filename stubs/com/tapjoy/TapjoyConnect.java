package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Tapjoy SDK (not served here): one connect instance with a point balance that
 * starts at 0, since no offer is completed here. The offer wall reports its response and the view
 * opening and closing; the balance is reported, and spending takes from it or fails when it is
 * short. Answers are posted to the main looper. No network, no screen.
 */
public final class TapjoyConnect
{
	private static final String TAG = "Tapjoy";
	private static final String CURRENCY = "points";
	private static final int OFFER_WALL = 0;
	private static TapjoyConnect instance;
	private final Handler main = new Handler(Looper.getMainLooper());
	private TapjoyViewNotifier viewNotifier;
	private int points = 0;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey)
	{
		Log.i(TAG, "connect " + appId);
		// Each connect replaces the instance and so resets the balance to 0. With the SDK the
		// balance lives on the server and survives reconnecting.
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance()	{ return instance; }

	public void setTapjoyViewNotifier(TapjoyViewNotifier notifier)	{ viewNotifier = notifier; }

	public void showOffers(final TapjoyOffersNotifier notifier)
	{
		Log.i(TAG, "offer wall");
		main.post(() -> {
			notifier.getOffersResponse();
			viewNotifier.viewWillOpen(OFFER_WALL);
			viewNotifier.viewDidOpen(OFFER_WALL);
			viewNotifier.viewWillClose(OFFER_WALL);
			viewNotifier.viewDidClose(OFFER_WALL);
		});
	}

	public void getTapPoints(final TapjoyNotifier notifier)
	{
		main.post(() -> notifier.getUpdatePoints(CURRENCY, points));
	}

	public void spendTapPoints(final int amount, final TapjoySpendPointsNotifier notifier)
	{
		Log.i(TAG, "spend " + amount + " of " + points);
		// Checked and deducted here at once. The SDK asks its server and reports the balance the
		// server returns.
		if (amount > points)
		{
			main.post(() -> notifier.getSpendPointsResponseFailed("Balance too low"));
			return;
		}
		points -= amount;
		final int left = points;
		main.post(() -> notifier.getSpendPointsResponse(CURRENCY, left));
	}

	/** Points earned outside the game; only a test's own call gives them here. */
	public void awardTapPoints(int amount)	{ points += amount; }
}
