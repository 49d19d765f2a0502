/*
 * Reads a product's id, title, description and price out of the store's JSON.
 */
package com.ralroren.zufflin.GooglePlay.IAP.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it in JSON.
 */
public class SkuDetails {
	/**
	 * Package-private because IabHelper keys the inventory map by it.
	 */
	String mSku;
	private String mTitle;
	private String mDescription;
	private String mPrice;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		// A missing key leaves "" rather than null, and the same holds for the fields below.
		mSku = o.optString("productId");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
		mPrice = o.optString("price");
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getPrice() {
		return mPrice;
	}
}
