/*
 * Connects the game to Amazon GameCircle achievements and reports sign-in results to native code.
 * Construction initializes the games client with the callback and feature set; onServiceReady
 * stores the client and reports success, and onServiceNotReady reports failure. agsClient stays
 * null until the service is ready, so login, achievement updates and the overlay do nothing before
 * then. On the activity lifecycle, onPause releases the client and onResume initializes it again,
 * so each initialization that reaches the callback reports sign-in to native code again.
 */
package com.ralroren.zufflin.Amazon.GameCircle;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.ralroren.zufflin.ZufflinActivity;
import com.ralroren.zufflin.ZufflinActivityListener;

import java.util.EnumSet;

public class AchievementSystemAmazon implements ZufflinActivityListener
{
	/**
	 * Set only by the service-ready callback; every operation checks it for null first.
	 */
	AmazonGamesClient agsClient = null;
	
	boolean signedIn = false;
	
	public AchievementSystemAmazon()
	{
		singleton = this;
		// callback and myGameFeatures are instance field initializers, which run before the
		// constructor body, so both are set here.
		AmazonGamesClient.initialize(ZufflinActivity.getActivity(), callback, myGameFeatures);
		ZufflinActivity.getActivity().addActivityListener(this);
	}
	public static AchievementSystemAmazon singleton;
	public void destroy()
	{
		singleton = null;
		ZufflinActivity.getActivity().removeActivityListener(this);
		
		AmazonGamesClient.shutdown();
	}
	
	public void login()
	{
		if(agsClient != null)
		{
			Object optionalPlayerId = null;
			agsClient.showSignInPage(optionalPlayerId);
		}
	}
	
	public void logout()
	{
	}
	
	
	public void setAchievementComplete(String name)
	{
		if(agsClient != null)
		{
			AchievementsClient acClient = agsClient.getAchievementsClient();
			// Progress 100.0f marks the achievement complete, and name is used as the achievement
			// ID; the result is only logged, not passed to native code.
			AGResponseHandle<UpdateProgressResponse> handle = acClient.updateProgress(name, 100.0f);
			handle.setCallback(new AGResponseCallback<UpdateProgressResponse>() {
	            @Override
	            public void onComplete(UpdateProgressResponse result) {
	                if (result.isError()) {
	                	Log.v("ACHIEVEMENTS", "Error on setAchievementComplete()");
	                } else {
	                	 Log.v("ACHIEVEMENTS", "setAchievementComplete() success");
	                }
	            }
			});
		}
	}
	
	public void showAchievementsInterface()
	{
		if(agsClient != null)
		{
			AchievementsClient acClient = agsClient.getAchievementsClient();
			acClient.showAchievementsOverlay();
		}
	}
	
	// -- [ ZufflinActivityListener methods ] ---------------------------//
	
	@Override public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
	}
	
	@Override public void onPause()
	{
		if(agsClient != null)
		{
			// The guard means release happens only after the service has been ready at least once.
			AmazonGamesClient.release();
		}
	}
	
	@Override public void onResume()
	{
		// Runs on every resume, including the first one after construction.
		AmazonGamesClient.initialize( ZufflinActivity.getActivity(), callback, myGameFeatures );
	}
	
	@Override public void onStart()
	{
	}
	
	@Override public void onStop()
	{
	}
	
	@Override public void onDestroy()
	{
		if(agsClient != null)
		{
			AmazonGamesClient.shutdown();
		}
	}
	
	@Override public void onSaveInstanceState( Bundle outState )
	{
	}
	
	public native void nativeLoginComplete(boolean inSuccess);
	
	/**
	 * Call this method to determine if the Amazon Games client is currently initialized
	 * @return True when initialized, False otherwise
	 */
	public boolean isSignedIn()
	{
		// Reflects the client's initialized state, not the signedIn flag set by the callback.
		return AmazonGamesClient.isInitialized();
	}
	/**
	 * True until onServiceReady has run, and true again after any onServiceNotReady.
	 */
	protected boolean hasSignInError()
	{
		return !signedIn;
	}
	
	public void onSignInFailed()
	{
		nativeLoginComplete( false );
	}
	
	public void onSignInSucceeded()
	{
		nativeLoginComplete( true );
	}
	
	
	AmazonGamesCallback callback = new AmazonGamesCallback() {
         @Override
         public void onServiceNotReady(AmazonGamesStatus status) {
             // Native code is notified before signedIn changes, so a hasSignInError call made
             // during nativeLoginComplete sees the previous value.
             onSignInFailed();
             signedIn = false;

         }

         @Override
         public void onServiceReady(AmazonGamesClient amazonGamesClient) {
        	 
        	 // The client is stored before success is reported, so native code can call login or
        	 // achievement methods right away.
        	 agsClient = amazonGamesClient;
        	 onSignInSucceeded();
        	 signedIn = true;
         }
     };
     
     EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(AmazonGamesFeature.Achievements, AmazonGamesFeature.Leaderboards);
}
