/*
 * Wraps Unity Ads for native code. The constructor initialises the SDK with this object as its
 * listener and registers for activity events. Adverts count as available only after the SDK
 * reports a completed fetch, and each availability check first selects the zone. Each finished
 * video is passed to native code with its item key and a skipped flag, and onResume hands the
 * current activity back to the SDK.
 */
package com.ralroren.zufflin.UnityAds;

import android.content.Intent;
import android.os.Bundle;

import com.ralroren.zufflin.ZufflinActivity;
import com.ralroren.zufflin.ZufflinActivityListener;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class ZufflinUnityAds implements IUnityAdsListener, ZufflinActivityListener {
	/**
	 * Set by onFetchCompleted and never cleared; a failed fetch leaves it false.
	 */
	boolean adsFetched = false;

	public ZufflinUnityAds(String key){
		UnityAds.init(ZufflinActivity.getActivity(), key, this);
		ZufflinActivity.getActivity().addActivityListener(this);
	}

	public native void nativeOnVideoCompleted(String itemKey, boolean bSkipped);

	public void showVideoAdvert(String zoneName) {
		// Nothing is shown when the zone is unavailable, and the caller gets no signal of that.
		if (isAvailable(zoneName)) {
			UnityAds.show();
		}
	}

	public boolean isAvailable(String zoneName) {
		boolean available = false;
		if (adsFetched) {
			// The zone stays selected after this check, so the show that follows uses it.
			UnityAds.setZone(zoneName);
			// The advert counts as available only when both checks pass.
			if (UnityAds.canShow() && UnityAds.canShowAds()) {
				available = true;
			}
		}

		return(available);
	}

	//-----------------------------------------------------------------
	// Activity listener methods
	//-----------------------------------------------------------------

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
		// Points the SDK at the current activity each time it resumes.
		UnityAds.changeActivity(ZufflinActivity.getActivity());
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	//-----------------------------------------------------------------
	// IUnityAdsListener methods
	//-----------------------------------------------------------------
	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onVideoCompleted(String itemKey, boolean bSkipped) {
		// Passed straight to native code on whatever thread the SDK calls back on.
		nativeOnVideoCompleted(itemKey, bSkipped);
	}

	@Override
	public void onVideoStarted() {
	}

	@Override
	public void onFetchCompleted() {
		adsFetched = true;
	}

	@Override
	public void onFetchFailed() {
	}
}
