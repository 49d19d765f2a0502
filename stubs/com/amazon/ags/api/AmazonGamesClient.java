package com.amazon.ags.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.ags.api.achievements.AchievementsClient;

import java.util.EnumSet;

/**
 * Stand-in for the Amazon GameCircle SDK (not served here): initializing reports the service ready
 * with a local client, posted to the main looper, with no account behind it; it stays initialized
 * until released or shut down. The sign-in page is only logged.
 */
public final class AmazonGamesClient
{
	private static boolean initialized = false;
	private final AchievementsClient achievements = new AchievementsClient();

	public static void initialize(Activity activity, final AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features)
	{
		Log.i("GameCircle", "initialize " + features);
		initialized = true;
		// The activity argument is ignored and onServiceNotReady is never called here, whereas the
		// GameCircle SDK reports a failure to start through it.
		new Handler(Looper.getMainLooper()).post(() -> callback.onServiceReady(new AmazonGamesClient()));
	}

	public static boolean isInitialized()	{ return initialized; }

	public static void release()
	{
		Log.i("GameCircle", "release");
		initialized = false;
	}

	public static void shutdown()
	{
		Log.i("GameCircle", "shutdown");
		initialized = false;
	}

	public void showSignInPage(Object playerId)	{ Log.i("GameCircle", "sign-in page"); }

	public AchievementsClient getAchievementsClient()	{ return achievements; }
}
