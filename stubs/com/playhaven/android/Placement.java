package com.playhaven.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.playhaven.android.view.PlayHavenView;

/**
 * Stand-in for the PlayHaven SDK's placement (the SDK is not served here): shown, its content
 * reports loaded and then dismissed to its listener, or failed while the SDK is not configured,
 * posted to the main looper. No content is fetched.
 */
public final class Placement
{
	private final String placementTag;
	private PlacementListener listener;

	public Placement(String placementTag)
	{
		this.placementTag = placementTag;
	}

	public void setListener(PlacementListener listener)	{ this.listener = listener; }

	/** Called by the full-screen view that shows this placement. */
	public void show()
	{
		Log.i("PlayHaven", "show " + placementTag);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!PlayHaven.configured)
				listener.contentFailed(this, new PlayHavenException("PlayHaven is not configured"));
			else
			{
				listener.contentLoaded(this);
				// Always dismissed as NoThanks with null data, so no reward or purchase bundle
				// ever arrives.
				listener.contentDismissed(this, PlayHavenView.DismissType.NoThanks, null);
			}
		});
	}
}
