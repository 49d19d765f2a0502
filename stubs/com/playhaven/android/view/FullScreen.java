package com.playhaven.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.playhaven.android.Placement;

/**
 * Stand-in for the PlayHaven SDK's full-screen activity (the SDK is not served here): making its
 * intent shows the placement at once, since no content screen exists here.
 */
public class FullScreen extends Activity
{
	public static Intent createIntent(Context context, Placement placement)
	{
		placement.show();
		return new Intent(context, FullScreen.class);
	}
}
