/*
 * Connects the PlayHaven SDK to native code. The constructor configures the SDK with the token and
 * secret and sends an open request. showContent opens a placement full screen with this object as
 * its listener, so failure or dismissal of that content is reported through nativeDismissed.
 * Exceptions from setup and from showing are printed and then swallowed, so callers receive no
 * error. All activity listener callbacks are empty.
 */
package com.ralroren.zufflin.PlayHaven;

import android.content.Intent;
import android.os.Bundle;

import com.ralroren.zufflin.ZufflinActivity;
import com.ralroren.zufflin.ZufflinActivityListener;
import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.req.OpenRequest;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;

public class ZufflinPlayHaven implements ZufflinActivityListener, PlacementListener {

	// our singleton
	public static ZufflinPlayHaven singleton = null;

	/**
	 * Native callback used for both failure and dismissal, so native code cannot tell the two
	 * apart.
	 */
	public native void nativeDismissed();

	public ZufflinPlayHaven(String token, String secretKey) {
		singleton = this;

		// Registration happens before the try block, so it stays in place even when configuration
		// throws.
		ZufflinActivity.getActivity().addActivityListener(this);

		try{
			PlayHaven.configure(ZufflinActivity.getActivity(), token, secretKey);

			final OpenRequest open = new OpenRequest();
			// One open request is sent per instance.
			open.send(ZufflinActivity.getActivity());

		}catch(PlayHavenException exception){
			exception.printStackTrace();
		}
	}

	/**
	 * Clears the static reference and stops receiving activity events.
	 */
	public void destroy() {
		singleton = null;
		ZufflinActivity.getActivity().removeActivityListener(this);
	}

	public void showContent(String placementToken) {
		try{
			Placement placement = new Placement(placementToken);
			// Routes this placement's outcome to contentFailed or contentDismissed.
			placement.setListener(this);
			ZufflinActivity.getActivity().startActivity(FullScreen.createIntent(ZufflinActivity.getActivity(),placement));
		}catch(Exception exception){
			// nativeDismissed is not called when creating the placement or starting the activity
			// throws.
			exception.printStackTrace();
		}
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
	// PlacementListener methods
	//-----------------------------------------------------------------

	@Override
	public void contentLoaded(Placement placement) {
	}

	@Override
	public void contentFailed(Placement placement, PlayHavenException e) {
		nativeDismissed();
	}

	@Override
	public void contentDismissed(Placement placement, PlayHavenView.DismissType dismissType, Bundle data) {
		nativeDismissed();
	}
}
