package com.ralroren.zufflin.tapjoy;

import android.util.Log;

import com.ralroren.zufflin.ZufflinActivity;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyOffersNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyViewNotifier;

/**
 * Library callbacks are forwarded to native code through the two native methods at the end.
 */
public class ZufflinTapjoy implements TapjoyViewNotifier, TapjoyNotifier, TapjoySpendPointsNotifier, TapjoyOffersNotifier 
{
	public static ZufflinTapjoy singleton = null;
	private int pointsBeingSpent = 0;

	public void destroy()
	{
		singleton = null;
	}

	//Proxy for TapJoy lib.
	public ZufflinTapjoy(String appID, String secretKey)
	{
		singleton = this;
		try
		{
		  // Failures here are only printed, and the constructor still returns normally.
		  TapjoyConnect.requestTapjoyConnect(ZufflinActivity.getActivity(), appID, secretKey);
		  TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(this);		//This class handles our notifications.
		}
		catch(Exception e) {e.printStackTrace();}
	}
	
	//Show advert wall
	public void showOfferWall()
	{
		// Passes this as the offers notifier, so getOffersResponse or getOffersResponseFailed
		// follows.
		try {TapjoyConnect.getTapjoyConnectInstance().showOffers(this);}
		catch(Exception e) {e.printStackTrace(); nativeAdvertClosed();}
	}
	
	//Show video advert overlay
	public void showVideoAdvert()
	{
		//Not supported, report the advert as closed straight away.
		nativeAdvertClosed();
	}
	
	//Show interstitial
	public void showAdvert()
	{
		//TODO: Need to implement?
		nativeAdvertClosed();
	}
	

	/**
	 * Requests the balance first; the answer arrives later through getUpdatePoints or
	 * getUpdatePointsFailed.
	 */
	@Override
	public void viewDidClose(int viewType)
	{
		//When a view closes, re-query from server to get the current balance.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
		
		nativeAdvertClosed(); 
	}

	//Not used yet by this implementation
	@Override
	public void viewDidOpen(int viewType) {}
	@Override
	public void viewWillClose(int viewType) {}
	@Override
	public void viewWillOpen(int viewType) {}

	
	//Advert delivers points, let it take that and we can add it to our total
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal)
	{
		// The full balance is spent, bringing the server balance back to zero so the next total
		// holds only new earnings, and is reported as earned once the spend succeeds. For example,
		// a total of 40 is spent, then reported as 40 earned.
		pointsBeingSpent = pointTotal;
		TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal, this); 	//Take it back straight away, we're not using this.
	}

	@Override
	public void getUpdatePointsFailed(String error)
	{
		Log.v("TapJoy", "Error: getUpdatePointsFailed: " + error);
	}

	//Called after successful spendTapPoints call (e.g. when a point balance is successfully verified)
	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal)
	{
		//pointTotal should be our current points total
		nativeReportCurrencyEarned(pointsBeingSpent);
		//TODO: Could do some closed loop checking on this, if we don't have the right number of points.
	}
	@Override
	public void getSpendPointsResponseFailed(String error)
	{
		Log.v("TapJoy", "Error: getSpendPointsResponseFailed: " + error);
	}

	
	@Override
	public void getOffersResponseFailed(String error)
	{
		Log.v("TapJoy", "Error: getOffersResponseFailed: " + error);

		// After requesting the balance, treats the failed offer wall as closed so native code
		// still receives nativeAdvertClosed.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
		nativeAdvertClosed();
	}
	@Override
	public void getOffersResponse(){}
	public native void nativeReportCurrencyEarned(int currencyAmount);
	public native void nativeAdvertClosed();
}
