/*
 * Collects products and owned purchases by SKU, filled in by IabHelper's inventory query.
 */
package com.ralroren.zufflin.GooglePlay.IAP.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The products found by an inventory query and the verified purchases the user owns.
 */
public class Inventory {
	/**
	 * Package-private, so IabHelper can fill both maps directly while the query runs.
	 */
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public List<Purchase> getAllPurchases() {
		// Returns a fresh list in HashMap order, so changes to it never touch the inventory.
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}
}
