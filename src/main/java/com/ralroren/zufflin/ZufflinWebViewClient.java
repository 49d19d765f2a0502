/*
 * Keeps the WebView on the first URL it sees, whether that URL comes first through onPageStarted
 * or through shouldOverrideUrlLoading. Any other URL is passed to the activity's openUrl and
 * blocked in the WebView.
 */
package com.ralroren.zufflin;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ZufflinWebViewClient extends WebViewClient
{
	ZufflinActivity mActivity;
	private boolean mOpenedFirstUrl;
	private String mFirstUrlOpened;

	public ZufflinWebViewClient(Context activity)
	{
		// The context must be a ZufflinActivity, or this cast throws ClassCastException.
		mActivity = (ZufflinActivity)activity;
		mOpenedFirstUrl = false;
		mFirstUrlOpened = "";
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		boolean returnValue;
		if (!mOpenedFirstUrl)
		{
			mOpenedFirstUrl = true;
			mFirstUrlOpened = url;
		}

		if (url.equals(mFirstUrlOpened))
			returnValue = super.shouldOverrideUrlLoading(view, url);
		else
		{
			mActivity.openUrl(url);
			returnValue = true;
		}
		return returnValue;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		if (!mOpenedFirstUrl)
		{
			mOpenedFirstUrl = true;
			mFirstUrlOpened = url;
		}
		super.onPageStarted(view, url, favicon);
	}
}
