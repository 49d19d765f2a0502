/*
 * Sets up Amazon in-app purchasing for the game. The constructor stores a static singleton,
 * registers for activity lifecycle events, and creates a PurchaseObserver for the given SKUs,
 * which it registers with PurchasingManager. Purchases are routed through the observer, and each
 * resume makes the observer refresh the user ID and product data.
 */
package com.ralroren.zufflin.Amazon.IAP;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.ralroren.zufflin.ZufflinActivity;
import com.ralroren.zufflin.ZufflinActivityListener;

import java.util.Vector;

public class PurchaseSystemAmazon implements ZufflinActivityListener
{
	public static PurchaseSystemAmazon singleton;
	public PurchaseObserver pObserver = null;
	
	public PurchaseSystemAmazon(Vector<String> apiCodes)
	{
		Log.v("IAP", "Creating Amazon IAP purchase system...");
		singleton = this;
        ZufflinActivity.getActivity().addActivityListener(this);
        Log.v("IAP", "added as listener...");
    	// The listener is registered before the observer exists, which is why onResume checks
    	// pObserver for null.
    	pObserver = new PurchaseObserver(ZufflinActivity.getActivity(), apiCodes);
    	Log.v("IAP", "created purchase observer...");
    	
        PurchasingManager.registerObserver(pObserver);
        Log.v("IAP", "registered purchase observer");
        
        if(pObserver != null)
        	Log.v("IAP", "Purchase Observer created!");
        else
        	Log.v("IAP", "Purchase Observer NOT created!");
	}
	
	public void destroy()
	{
		singleton = null;
	}
	
	public void doPurchase(String sku)
	{
		if(pObserver != null)
		{
			Log.v("IAP", "Initiating purchase: " + sku);
			pObserver.initiatePurchase(sku);
		}
	}
	
	/**
	 * Returns true whenever the observer exists, which holds after construction; the store itself
	 * is not queried.
	 */
	public boolean canMakePayments()
	{
		Log.v("IAP", "canMakePayments()");
		return (pObserver != null);
	}
	
	// -- [ ZufflinActivityListener methods ] ---------------------------//
	
	@Override public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
	}
	
	@Override public void onPause()
	{
	}
	
	/**
	 * Each resume makes the observer request the user ID and item data again.
	 */
	@Override public void onResume()
	{
		if(pObserver != null)
			pObserver.onResume();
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
	
	public void checkPendingPurchases()
	{
	}
}
