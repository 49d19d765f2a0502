package com.playhaven.android.req;

import android.content.Context;
import android.util.Log;

/** Stand-in for the PlayHaven SDK's open request (the SDK is not served here): logged, not sent. */
public class OpenRequest
{
	public void send(Context context)	{ Log.i("PlayHaven", "open request"); }
}
