/*
 * Connects the game to the AdColony SDK for rewarded video ads, using a caller-supplied map from
 * game zone names to AdColony zone IDs. The constructor seeds every zone as unavailable, then on
 * the UI thread configures the SDK with a version/store settings string and registers this object
 * for reward and availability callbacks. Availability callbacks update zonesToAvailable on the UI
 * thread, and the two isAvailable methods read it. Successful rewards reach native code through
 * nativeReportCurrencyEarned, and pause/resume go to the SDK through the activity listener.
 */
package com.ralroren.zufflin.AdColony;

import android.content.Intent;
import android.os.Bundle;

import com.ralroren.zufflin.ZufflinActivity;
import com.ralroren.zufflin.ZufflinActivityListener;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.HashMap;

public class ZufflinAdColony implements ZufflinActivityListener, AdColonyV4VCListener, AdColonyAdAvailabilityListener, AdColonyAdListener
{
	/**
	 * Keyed by AdColony zone ID, not by zone name; every configured zone starts as false until the
	 * SDK reports otherwise.
	 */
	private HashMap<String, Boolean> zonesToAvailable = new HashMap<String, Boolean>();
	/**
	 * Zone name to zone ID, as given to the constructor; used by showVideoAdvert and
	 * isAvailable(String).
	 */
	private HashMap<String, String> namesToZones;
	public ZufflinAdColony(String appID, HashMap<String, String> zones)
	{
		
		singleton = this;
		namesToZones = zones;
		try
		{
			final String versionString = ZufflinActivity.getActivity().getVersionString();
			// Store system values other than 0 and 1 leave the store field unset in the settings
			// string.
			String storeString = "";
			// store system 0 is Google Play, 1 is Amazon
			if(ZufflinActivity.getActivity().getStoreSystem() == 0)
				storeString = "google";
			else if(ZufflinActivity.getActivity().getStoreSystem() == 1)
				storeString = "amazon";
			
			// Two names that share one zone ID give one entry in zonesToAvailable, since the map
			// keys collapse duplicates.
			final String[] zoneIds = namesToZones.values().toArray(new String[namesToZones.size()]);
			for(String zoneId : zoneIds)
			{
				zonesToAvailable.put(zoneId, false);
			}
			// For example, version "1.2" on store system 0 gives "version:1.2,store:google".
			final String settingsString = "version:" + versionString + ",store:" + storeString;
			// The SDK calls go through runOnUiThread, so when the constructor runs off the UI
			// thread they execute after it returns.
			ZufflinActivity.getActivity().runOnUiThread(new Runnable(){
				public void run()
				{
					AdColony.configure(ZufflinActivity.getActivity(), settingsString, appID, zoneIds);
					AdColony.addV4VCListener(singleton);
					AdColony.addAdAvailabilityListener(singleton);
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// This sits outside the try, so pause and resume still reach the SDK even if configuration
		// throws.
		ZufflinActivity.getActivity().addActivityListener(this);
	}
	public static ZufflinAdColony singleton = null;
	
	public void destroy()
	{
		singleton = null;
		ZufflinActivity.getActivity().removeActivityListener(this);
	}
	
	/**
	 * Unknown zone names do nothing, and availability is not checked before the ad is shown.
	 */
	public void showVideoAdvert(String zoneName)
	{
		String zoneID = namesToZones.get(zoneName);
		if(zoneID != null)
		{
			AdColonyV4VCAd ad = new AdColonyV4VCAd(zoneID);
			ad.withListener(this);
			ad.show();
		}
	}
	
	@Override
	public void onAdColonyV4VCReward(final AdColonyV4VCReward reward)
	{
		// Only successful rewards are forwarded, and the native call is posted to the UI thread.
		if( reward.success() )
        {
			ZufflinActivity.getActivity().runOnUiThread(new Runnable(){
				public void run()
				{
					nativeReportCurrencyEarned(reward.amount());
		        }
			});
        }
	}
	
	public native void nativeReportCurrencyEarned(int amount);
	
	// -- [ ZufflinActivityListener methods ] ---------------------------//
	
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
	
	@Override public void onPause()
	{
		AdColony.pause();
	}
	
	@Override public void onResume()
	{
		AdColony.resume( ZufflinActivity.getActivity() );
	}
	
	@Override public void onStart()
	{
	}
	
	@Override public void onStop()
	{
	}
	
	@Override public void onDestroy()
	{
	}
	
	@Override public void onSaveInstanceState( Bundle outState )
	{
	}
	
	@Override
	public void onAdColonyAdStarted( AdColonyAd ad )
	{

	}

	@Override
	public void onAdColonyAdAttemptFinished( AdColonyAd ad )
	{
	
	}

	
	@Override
	public void onAdColonyAdAvailabilityChange( final boolean available, final String zone_id )
	{
		ZufflinActivity.getActivity().runOnUiThread(new Runnable(){
			public void run()
			{
				// Zones that were not seeded in the constructor are ignored, so the map's keys
				// stay fixed after construction.
				if(zonesToAvailable.get(zone_id) != null)
					zonesToAvailable.put(zone_id, available);
			}
		});
	 }
	
	/**
	 * Returns true only when every configured zone is available; with no zones configured, it
	 * returns true.
	 */
	public boolean isAvailable()
	{
		for(Boolean available : zonesToAvailable.values())
		{
			if(!available)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns false for an unknown name, for a zone with no entry, or for a zone not yet reported
	 * available.
	 */
	public boolean isAvailable(String zoneName)
	{
		boolean ret = false;
		String zone_id = namesToZones.get(zoneName);
		if(zone_id != null)
		{
			Boolean available = zonesToAvailable.get(zone_id);
			if(available != null)
			{
				if(available)
				{
					ret = true;
				}
			}
		}
		return ret;
	}
}
