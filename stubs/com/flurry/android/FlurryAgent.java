package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK, which no registry here serves: it keeps whether a session
 * is open and logs sessions and events with their parameters. Nothing is sent anywhere.
 */
public final class FlurryAgent
{
	private static final String TAG = "Flurry";
	private static boolean sessionActive = false;

	public static boolean isSessionActive()								{ return sessionActive; }

	public static void setCaptureUncaughtExceptions(boolean capture)		{ Log.i(TAG, "captureUncaughtExceptions " + capture); }

	public static void onStartSession(Context context, String apiKey)
	{
		sessionActive = true;
		Log.i(TAG, "session started " + apiKey);
	}

	public static void onEndSession(Context context)
	{
		sessionActive = false;
		Log.i(TAG, "session ended");
	}

	public static void logEvent(String event)									{ Log.i(TAG, "event " + event); }

	public static void logEvent(String event, Map<String, String> parameters)	{ Log.i(TAG, "event " + event + " " + parameters); }

	public static void logEvent(String event, boolean timed)					{ Log.i(TAG, "event " + event + (timed ? " timed" : "")); }

	public static void logEvent(String event, Map<String, String> parameters, boolean timed)	{ Log.i(TAG, "event " + event + " " + parameters + (timed ? " timed" : "")); }

	public static void endTimedEvent(String event)								{ Log.i(TAG, "timed event ended " + event); }

	public static void endTimedEvent(String event, Map<String, String> parameters)	{ Log.i(TAG, "timed event ended " + event + " " + parameters); }
}
