package com.amazon.ags.api.achievements;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Amazon GameCircle SDK's achievements (the SDK is not served here): progress is
 * kept here and answered without error; the overlay is only logged.
 */
public final class AchievementsClient
{
	private final Map<String, Float> progress = new HashMap<String, Float>();

	public AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percentComplete)
	{
		progress.put(achievementId, percentComplete);
		Log.i("GameCircle", "progress " + progress);
		return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse());
	}

	public void showAchievementsOverlay()	{ Log.i("GameCircle", "achievements overlay"); }
}
