/*
 * Binds to the store's billing service and runs purchases, inventory queries and consumption
 * through it. startSetup must succeed first, because every later call goes through the mService
 * binder it fills in. A purchase goes out as a buy intent and comes back through the activity
 * result. That result must be handed to handleActivityResult, which matches it against the request
 * code and listener stored when the flow was launched. Inventory and consume calls each run on a
 * fresh thread and post their answer to the main looper. A purchase, whether from a flow or from
 * the owned list, is kept only if verifyPurchase accepts its signature against the key given at
 * construction.
 */
package com.ralroren.zufflin.GooglePlay.IAP.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service, API version 3, for in-app products. Every purchase
 * must carry a signature of its data by the publisher key given here (base64 X.509 RSA,
 * SHA1withRSA): one that does not verify is refused. Inventory queries and consuming run off the
 * UI thread and answer on it.
 */
public class IabHelper {
	/**
	 * Used only by verifyPurchase's log lines.
	 */
	private static final String TAG = "ZUFFLIN";
	/**
	 * Passed to every service call; setup checks that this version supports in-app items for the
	 * package.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Every answer bundle carries its code under this key; Bundle.getInt gives 0 for a missing
	 * key, and 0 reads as BILLING_RESPONSE_RESULT_OK.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * The helper's own codes are negative, so they stay apart from the zero-or-positive codes the
	 * service returns.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	/**
	 * Called on the main thread from onServiceConnected, or at once inside startSetup when the
	 * bind is refused.
	 */
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	/**
	 * Posted to the main thread even on failure; inv then holds whatever was gathered before the
	 * failing step, so it may be partial.
	 */
	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	/**
	 * info is non-null only when the result is a success.
	 */
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * Posted to the main thread with the same purchase that was passed to consumeAsync.
	 */
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private Context mContext;
	private String mSignatureBase64;
	/**
	 * Null until the service connects, and again after a disconnect or dispose.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Tied to the main looper, so async answers reach listeners on the UI thread whichever thread
	 * built the helper.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Request code of the flow under way; handleActivityResult ignores results with any other
	 * code.
	 */
	private int mRequestCode;
	/**
	 * Held between launching a flow and handleActivityResult taking it; dispose also clears it.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept rather than the caller's context, so the helper does not
		// hold an activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	/**
	 * Binds to the store's billing service. Without a store (the bind refused or no binder handed
	 * back) setup ends in failure.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Kept in a field so dispose can unbind this same connection.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// asInterface gives null for a null binder, which is the "no binder handed back"
				// case.
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No billing service answered."));
					return;
				}
				try {
					// A 0 answer reports "Setup successful."; any other code is passed on
					// unchanged in a failed result.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing v3 not supported."));
				}
				catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Only the binder is dropped here; the setup listener has already been answered
				// and is not called again.
				mService = null;
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes only the store's own service answer the bind.
		serviceIntent.setPackage("com.android.vending");
		// On a refused bind the listener is answered before startSetup returns, and the connection
		// is dropped so dispose does not unbind it.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public void dispose() {
		// Unbinds only when a bind was accepted.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		// With the listener gone, a result that arrives after dispose makes handleActivityResult
		// return false.
		mPurchaseListener = null;
	}

	/**
	 * Asks the store for a buy intent and starts it for result; the result comes back through
	 * handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			// extraData is passed through to the service with the request.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku + "."), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The code and listener are stored before the intent starts, so a result can never
			// come back before they are set.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The empty Intent is the fill-in, and the three zeros leave the flags and extra flags
			// unchanged.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (IntentSender.SendIntentException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send the buy intent."), null);
		}
		catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while launching the purchase flow."), null);
		}
	}

	/**
	 * @return true if the result belonged to the purchase flow under way
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A false return lets the caller pass the result to other handlers; a second result with
		// the same code is also refused, because the listener is already gone.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The field is cleared before the callback, so a listener that launches a new flow from
		// inside it keeps its new listener.
		mPurchaseListener = null;

		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in the purchase result."), null);
			return true;
		}
		// A missing code defaults to OK, which leaves the decision to resultCode.
		int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// A cancelled activity with code 0 is reported as IABHELPER_USER_CANCELLED; any non-zero
		// service code is reported as it stands, whatever resultCode was.
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_USER_CANCELLED, "Purchase not made."), null);
		}
		else if (!verifyPurchase(purchaseData, signature)) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
		}
		else {
			try {
				// The Purchase is built from the very string whose signature was just verified.
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."), new Purchase(purchaseData));
			}
			catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse the purchase data."), null);
			}
		}
		return true;
	}

	/**
	 * Queries the owned purchases that verify and, if asked, the details of the given products.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		// Each call starts its own thread, so overlapping queries run side by side, each with its
		// own Inventory.
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					// Product details are asked for only when the purchase query succeeded and the
					// caller wants them.
					int response = queryPurchases(inv);
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
						// moreSkus must not be null here, because querySkuDetails copies it into a
						// new list.
						response = querySkuDetails(moreSkus, inv);
					}
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
				}
				catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while refreshing inventory.");
				}
				catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				// Copied into a final local so the posted Runnable can capture it.
				final IabResult answer = result;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(answer, inv);
					}
				});
			}
		}, "inventory").start();
	}

	private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		// A null token asks for the first page of owned purchases.
		String continuationToken = null;
		do {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
			int response = owned.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The two lists are parallel by index. A purchase whose signature fails is left out
			// and the rest are kept.
			for (int i = 0; i < purchaseDataList.size(); i++) {
				if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
					Purchase purchase = new Purchase(purchaseDataList.get(i));
					// Keyed by SKU, so a later entry for the same SKU replaces an earlier one.
					inv.mPurchaseMap.put(purchase.getSku(), purchase);
				}
			}
			// Paging stops when the token is missing or empty. Two pages mean two getPurchases
			// calls: the first returns a token, the second none.
			continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (continuationToken != null && continuationToken.length() > 0);
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(List<String> skus, Inventory inv) throws RemoteException, JSONException {
		Bundle querySkus = new Bundle();
		// The list is copied, so the bundle does not share the caller's list.
		querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
		int response = skuDetails.getInt(RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
			SkuDetails details = new SkuDetails(json);
			// Keyed by the productId read from the JSON, through the package-private field.
			inv.mSkuMap.put(details.mSku, details);
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// The service identifies the purchase only by its token.
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Consumed " + purchase.getSku() + "." : "Error consuming " + purchase.getSku() + ".");
				}
				catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while consuming " + purchase.getSku() + ".");
				}
				final IabResult answer = result;
				// Posted even after a RemoteException, so the listener is always answered once.
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, answer);
					}
				});
			}
		}, "consume").start();
	}

	/**
	 * True only when the signature is the publisher key's over the purchase data.
	 */
	private boolean verifyPurchase(String purchaseData, String signature) {
		try {
			// The key is decoded again on every call; a malformed key or malformed base64 throws,
			// is caught below, and gives false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the UTF-8 bytes of the purchase JSON exactly as received.
			sig.update(purchaseData.getBytes(StandardCharsets.UTF_8));
			if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
				return true;
			}
		}
		catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e(TAG, "Purchase verification failed: " + e);
		}
		// Reached both when the signature does not match and when verification threw, so both
		// paths log the refusal and return false.
		Log.e(TAG, "Purchase refused, its signature does not verify: " + purchaseData);
		return false;
	}
}
