package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the store's billing service, which answers unpaid: billing is supported, but it
 * knows only the products and owned purchases that a test's own call gives it, refuses every buy
 * request (no payment is made) and answers "not owned" when asked to consume what it does not
 * hold. Tests hand it to the service bind.
 */
public class StandInBillingStore extends IInAppBillingService.Stub
{
	private static final int OK = 0, ERROR = 6, ITEM_NOT_OWNED = 8;
	private final Map<String, String> products = new HashMap<String, String>();
	private final ArrayList<String> ownedTokens = new ArrayList<String>();
	private final ArrayList<String> ownedSkus = new ArrayList<String>();
	private final ArrayList<String> ownedData = new ArrayList<String>();
	private final ArrayList<String> ownedSignatures = new ArrayList<String>();

	/** For a test's own call: the store sells this product. */
	public void addProduct(String sku, String title, String description, String price) throws JSONException
	{
		products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title).put("description", description).put("price", price).toString());
	}

	/** For a test's own call: the user owns this purchase, signed as given. */
	public void addOwnedPurchase(String purchaseData, String signature) throws JSONException
	{
		JSONObject purchase = new JSONObject(purchaseData);
		ownedTokens.add(purchase.getString("purchaseToken"));
		ownedSkus.add(purchase.getString("productId"));
		ownedData.add(purchaseData);
		ownedSignatures.add(signature);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return OK;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<String>();
		// The type argument is ignored, so a subscription query gets the same in-app products.
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			if (products.containsKey(sku))
				details.add(products.get(sku));
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", ERROR);
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", OK);
		// All owned purchases come in one answer with no continuation token, whatever type or
		// token is passed. The real service pages long lists through INAPP_CONTINUATION_TOKEN.
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(ownedSkus));
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedData));
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(ownedSignatures));
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		int i = ownedTokens.indexOf(purchaseToken);
		if (i >= 0)
		{
			ownedTokens.remove(i);
			ownedSkus.remove(i);
			ownedData.remove(i);
			ownedSignatures.remove(i);
			return OK;
		}
		return ITEM_NOT_OWNED;
	}
}
