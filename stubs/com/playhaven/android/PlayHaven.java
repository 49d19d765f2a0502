package com.playhaven.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the PlayHaven SDK (not served here): configuring takes the token and secret,
 * refusing empty ones. No network.
 */
public final class PlayHaven
{
	static boolean configured = false;

	public static void configure(Context context, String token, String secret) throws PlayHavenException
	{
		configured = token != null && token.length() > 0 && secret != null && secret.length() > 0;
		if (!configured)
			throw new PlayHavenException("PlayHaven needs a token and a secret");
		Log.i("PlayHaven", "configured " + token);
	}
}
