/*
 * Bridges Google Play in-app billing to native code. The constructor maps each item code to a
 * numeric purchase type and registers for activity results. It then starts an asynchronous billing
 * setup that, on success, queries item details and owned purchases. Item details go to native code
 * through onAddProduct, and owned purchases are queued until both the query has finished and
 * checkPendingPurchases has been called. Consumable, subscription and unknown purchases are
 * consumed first, permanent ones are reported directly, and every completion reaches native code
 * on the UI thread through execOnPurchaseComplete.
 */
package com.ralroren.zufflin.GooglePlay.IAP;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralroren.zufflin.GooglePlay.IAP.util.IabHelper;
import com.ralroren.zufflin.GooglePlay.IAP.util.IabResult;
import com.ralroren.zufflin.GooglePlay.IAP.util.Inventory;
import com.ralroren.zufflin.GooglePlay.IAP.util.Purchase;
import com.ralroren.zufflin.GooglePlay.IAP.util.SkuDetails;
import com.ralroren.zufflin.ZufflinActivity;
import com.ralroren.zufflin.ZufflinActivityListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class PurchaseSystemGooglePlay implements ZufflinActivityListener {
	// our singleton
	public static PurchaseSystemGooglePlay singleton = null;

	/**
	 * Billing helper, created in the constructor and disposed and cleared by destroy.
	 */
	private IabHelper mHelper;

	/**
	 * Set only when the inventory query succeeds, so it stays false while setup or the query runs,
	 * or if either fails.
	 */
	private boolean bCanMakePayments = false;

	// this will contain pending purchases
	private Vector<Purchase> pendingPurchases = new Vector<Purchase>();

	/**
	 * Set by checkPendingPurchases once the caller asks for pending purchases to be handled.
	 */
	private boolean bDoPendingProcessing = false;
	/**
	 * Set by the inventory listener once pendingPurchases has been filled; the queue is processed
	 * only when both flags are true.
	 */
	private boolean bGotPending = false;
	/**
	 * Guards both flags so that whichever of the two events comes second sees the other's flag and
	 * runs the processing.
	 */
	private Object pendingMutex = new Object();

	// our item api codes
	private Vector<String> apiCodes;
	// purchase type per api code: 0 = permanent, 1 = consumable, 2 = subscription, -1 = unknown
	private Map<String, Integer> purchaseTypes;

	// Listener that's called when we finish querying the items we can buy
	IabHelper.QueryInventoryFinishedListener availableInventoryFinishedListener =
			new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inv) {
					// Only codes for which Play returned details are reported; codes without
					// details are skipped silently.
					if (result.isSuccess()) {
						bCanMakePayments = true;
						for (String skuName : apiCodes) {
							SkuDetails sku = inv.getSkuDetails(skuName);
							if (sku != null) {
								onAddProduct(skuName, sku.getTitle(), sku.getDescription(), sku.getPrice());
							}
						}

						// any pending transactions?
						for (Purchase p : inv.getAllPurchases()) {
							// Owned purchases are only queued here; they are handled once
							// checkPendingPurchases has also been called.
							pendingPurchases.add(p);
						}

						// Without this lock, the query listener and checkPendingPurchases could
						// each miss the other's flag, and the queue would never be processed.
						synchronized (pendingMutex) {
							bGotPending = true;
							if (bDoPendingProcessing) {
								// yes, do it now
								processPendingPurchases();
							}
						}
					} else {
						// On failure bCanMakePayments stays false, and no products or pending
						// purchases are reported.
						Log.d("ZUFFLIN", "Query Inventory failed: " + result);
					}
				}
	};

	IabHelper.OnConsumeFinishedListener consumeFinishedListener =
			new IabHelper.OnConsumeFinishedListener() {
				// Runs after consumeAsync and reports the item with the consume result, so a
				// failed consume counts as an unsuccessful purchase.
				public void onConsumeFinished(Purchase purchase, IabResult result) {
					// report the consumed purchase
					execOnPurchaseComplete(purchase.getSku(), result.isSuccess());
				}
			};

	/**
	 * Native callback, called once for each item code that has details.
	 */
	protected native void onAddProduct(String apiCode, String title, String description, String price);

	protected native void onPurchaseComplete(String apiCode, boolean bSuccessful);

	/**
	 * apiCodes and purchaseTypes are parallel lists. For example, codes [gems, noads] with types
	 * [consumable, Permanent] map gems to 1 and noads to 0, because matching ignores case. Any
	 * other type text maps to -1.
	 */
	public PurchaseSystemGooglePlay(String publisherKey, Vector<String> apiCodes, Vector<String> purchaseTypes) {
		singleton = this;
		this.apiCodes = apiCodes;
		// The assert is checked only when assertions are enabled.
		assert apiCodes.size() == purchaseTypes.size();

		this.purchaseTypes = new HashMap<String, Integer>();
		for (int i = 0; i < purchaseTypes.size(); i++) {
			if (purchaseTypes.elementAt(i).equalsIgnoreCase("PERMANENT")) {
				this.purchaseTypes.put(this.apiCodes.elementAt(i), 0);
			}
			else if (purchaseTypes.elementAt(i).equalsIgnoreCase("CONSUMABLE")) {
				this.purchaseTypes.put(this.apiCodes.elementAt(i), 1);
			}
			else if (purchaseTypes.elementAt(i).equalsIgnoreCase("SUBSCRIPTION")) {
				this.purchaseTypes.put(this.apiCodes.elementAt(i), 2);
			}
			else {
				this.purchaseTypes.put(this.apiCodes.elementAt(i), -1);
			}
		}

		// Registered so that purchase flow results delivered to onActivityResult reach mHelper.
		ZufflinActivity.getActivity().addActivityListener(this);

		// Create the helper, passing it our context and the public key to verify signatures with
		mHelper = new IabHelper(ZufflinActivity.getActivity(), publisherKey);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// After a setup failure no query runs, so no products are added and
					// canMakePayments stays false.
					Log.d("ZUFFLIN", "Problem setting up Google Play In-app Billing: " + result);
				} else {
					// query the details of our items and any owned purchases
					ArrayList<String> al = new ArrayList<String>(PurchaseSystemGooglePlay.this.apiCodes);
					// The true argument asks for item details as well as owned purchases.
					mHelper.queryInventoryAsync(true, al, availableInventoryFinishedListener);
				}
			}
		});
	}

	/**
	 * Unregisters, disposes the helper and clears the static reference.
	 */
	public void destroy() {
		ZufflinActivity.getActivity().removeActivityListener(this);
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		singleton = null;
	}

	/**
	 * Called only while holding pendingMutex. Type 1 is consumed and reported by
	 * consumeFinishedListener. Type 0 is reported at once, as successful when its purchase state
	 * is 0. Types 2 and -1 also go through consumeAsync.
	 */
	private void processPendingPurchases() {
		// are there any pending purchases? If so, grant them
		for (Purchase p : this.pendingPurchases) {
			// if it's a consumable, swallow it up
			if (this.purchaseTypes.get(p.getSku()) == 1) {
				mHelper.consumeAsync(p, consumeFinishedListener);
			}
			else if (this.purchaseTypes.get(p.getSku()) == 0) {
				execOnPurchaseComplete(p.getSku(), p.getPurchaseState() == 0);
			}
			else {
				mHelper.consumeAsync(p, consumeFinishedListener);
			}
		}

		// Clearing the queue stops a later call from handling the same purchases twice.
		this.pendingPurchases.clear();
	}

	/**
	 * If the inventory query has already finished, the queue is processed now; otherwise the query
	 * listener does it when it finishes.
	 */
	public void checkPendingPurchases() {
		synchronized (this.pendingMutex) {
			this.bDoPendingProcessing = true;
			if (this.bGotPending) {
				processPendingPurchases();
			}
		}
	}

	/**
	 * The result comes back through onActivityResult, then handleActivityResult, then this
	 * listener.
	 */
	public void purchase(final String apiCode) {
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				if (result.isSuccess()) {
					if (PurchaseSystemGooglePlay.this.purchaseTypes.get(purchase.getSku()) == 1) {
						mHelper.consumeAsync(purchase, consumeFinishedListener);
					}
					else if (PurchaseSystemGooglePlay.this.purchaseTypes.get(purchase.getSku()) == 0) {
						execOnPurchaseComplete(purchase.getSku(), result.isSuccess());
					}
					else {
						mHelper.consumeAsync(purchase, consumeFinishedListener);
					}
				}
				else {
		          	// Failures are reported under the requested apiCode rather than a code taken
		          	// from the purchase object.
		          	execOnPurchaseComplete(apiCode, result.isSuccess());
				}
			}
		};

		int requestCode = 0;
		String extraData = "";
		mHelper.launchPurchaseFlow(ZufflinActivity.getActivity(), apiCode, requestCode, mPurchaseFinishedListener, extraData);
	}

	/**
	 * @return true if payments are supported
	 */
	public boolean canMakePayments() {
		return this.bCanMakePayments;
	}

	/**
	 * onPurchaseComplete always runs on the UI thread, whatever thread the billing callback
	 * arrived on.
	 */
	private void execOnPurchaseComplete(final String apiCode, final boolean bSuccessful) {
		// now tell the native side
		ZufflinActivity.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				onPurchaseComplete(apiCode, bSuccessful);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is passed to the helper, which decides whether it belongs to its
		// purchase flow.
		mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onDestroy() {
	}
}
