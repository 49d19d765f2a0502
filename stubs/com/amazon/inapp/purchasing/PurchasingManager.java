package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Amazon In-App Purchasing SDK (not served here), a sandbox with a local user:
 * it knows only the products a test's own call gives it, and every purchase fails (nothing is
 * paid) unless a test's own call made that product paid. Purchase updates bring none. Answers go
 * to the registered observer, posted to the main looper.
 */
public final class PurchasingManager
{
	private static final String TAG = "AmazonIAP";
	private static final Map<String, Item> items = new HashMap<String, Item>();
	private static final Set<String> paid = new HashSet<String>();
	private static BasePurchasingObserver observer;

	/** For a test's own call: the store offers this product. */
	public static void addItem(Item item)	{ items.put(item.getSku(), item); }

	/** For a test's own call: the next purchases of this product are paid. */
	public static void setPaid(String sku)	{ paid.add(sku); }

	private static void post(String request, Runnable answer)
	{
		Log.i(TAG, request);
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public static void registerObserver(BasePurchasingObserver purchasingObserver)
	{
		observer = purchasingObserver;
		// Always reports sandbox mode as true. The SDK's onSdkAvailable flag says whether it runs
		// against the sandbox or the live store.
		post("observer registered", () -> observer.onSdkAvailable(true));
	}

	public static void initiateGetUserIdRequest()
	{
		post("user id", () -> observer.onGetUserIdResponse(new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, "local-user")));
	}

	/**
	 * Returns nothing in this stub, while the SDK's initiate calls return a request id string for
	 * matching the later response.
	 */
	public static void initiateItemDataRequest(Set<String> skus)
	{
		final Map<String, Item> found = new HashMap<String, Item>();
		final Set<String> unavailable = new HashSet<String>();
		for (String sku : skus)
		{
			if (items.containsKey(sku))
				found.put(sku, items.get(sku));
			else
				unavailable.add(sku);
		}
		post("item data " + skus, () -> observer.onItemDataResponse(new ItemDataResponse(unavailable.isEmpty() ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL : ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS, unavailable, found)));
	}

	public static void initiatePurchaseRequest(final String sku)
	{
		final boolean success = paid.contains(sku);
		post("purchase " + sku + (success ? " paid" : " not paid"), () -> observer.onPurchaseResponse(success ? new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, new Receipt(sku)) : new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED, null)));
	}

	public static void initiatePurchaseUpdatesRequest(Offset offset)
	{
		post("purchase updates " + offset, () -> observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse()));
	}
}
