/*
 * Reads the SKU, purchase state and token out of the store's purchase JSON.
 */
package com.ralroren.zufflin.GooglePlay.IAP.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it in JSON; its signature was verified before it was made.
 */
public class Purchase {
	private String mSku;
	private int mPurchaseState;
	private String mToken;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		// Only malformed JSON throws; optString gives "" and optInt gives 0 for missing keys, so a
		// missing purchaseState reads as 0.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mPurchaseState = o.optInt("purchaseState");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	// 0 purchased, 1 cancelled, 2 refunded
	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getToken() {
		return mToken;
	}
}
