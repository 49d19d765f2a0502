/*
 * Receives Amazon in-app purchasing callbacks and turns them into native calls. When the SDK
 * becomes available, and on every resume, it requests the user ID and the item data for the
 * configured SKUs. A successful item-data response reports each product through onAddProduct, and
 * purchase responses report through onPurchaseComplete. A successful user-ID response requests
 * purchase updates from the beginning, but the purchase-updates handler does nothing with them.
 */
package com.ralroren.zufflin.Amazon.IAP;

import android.app.Activity;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class PurchaseObserver extends BasePurchasingObserver
{   
    // Tag for logging.
    private static final String TAG = "IAPurchaseObserver";

    /**
     * Set to the inverse of the SDK's sandbox flag when the SDK becomes available.
     */
    private boolean rvsProductionMode = false;
    /**
     * Recorded only when the user-ID request succeeds.
     */
    private String currentUserID = null;

    // The SKUs of the products offered for purchase.
    private Vector<String> apiCodes = null;
    
    /**
     * inApiCodes must not be null, because onResume and onSdkAvailable iterate over it.
     */
    public PurchaseObserver(Activity iapActivity, Vector<String> inApiCodes) {
        super(iapActivity);
        apiCodes = inApiCodes;
    }
    
    /**
     * The result arrives asynchronously in onPurchaseResponse.
     */
    public void initiatePurchase(String sku)
    {
    	PurchasingManager.initiatePurchaseRequest(sku);
    }
    
    public void onResume()
    {
    	PurchasingManager.initiateGetUserIdRequest();
        
        // The set drops duplicate SKUs before the item-data request.
        Set<String> skuSet = new HashSet<String>();
    	for(int i = 0; i < apiCodes.size(); i++)
    	{
    		skuSet.add(apiCodes.get(i));
    	}
        PurchasingManager.initiateItemDataRequest(skuSet);
    }
    
    @Override
    public void onSdkAvailable(final boolean isSandboxMode) {
        // If not in sandbox mode, set the rvs production mode to true.
        if (isSandboxMode) {
        	Log.v(TAG, "onSDKAvailable(): sandbox mode true");
        }
        // For example, sandbox mode true gives rvsProductionMode false.
        rvsProductionMode = !isSandboxMode;
        
    	PurchasingManager.initiateGetUserIdRequest();
        
        Set<String> skuSet = new HashSet<String>();
    	for(int i = 0; i < apiCodes.size(); i++)
    	{
    		skuSet.add(apiCodes.get(i));
    	}
        PurchasingManager.initiateItemDataRequest(skuSet);
    }

    @Override
    public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
        if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
            currentUserID = getUserIdResponse.getUserId();

            // After retrieving and setting the current user, we can now check if the receipts have been handled.
            PurchasingManager.initiatePurchaseUpdatesRequest(getPersistedOffset());
        }
    }

    private Offset getPersistedOffset() {
        // Offsets are not persisted, so always start from the beginning.
        return Offset.BEGINNING;
    }

    @Override
    public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
        switch (itemDataResponse.getItemDataRequestStatus()) {
            // This case has no break and falls through to SUCCESSFUL, so the available items are
            // still reported after the unavailable SKUs are logged.
            case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                // Skus that you can not purchased will be here.
                for (final String s : itemDataResponse.getUnavailableSkus()) {
                	Log.v(TAG, "Unavailable SKU:" + s);
                }
            case SUCCESSFUL:
                final Map<String, Item> items = itemDataResponse.getItemData();
                // Item data is requested on every resume, so native code can receive the same
                // products more than once.
                for (final String key : items.keySet()) {
                    final Item i = items.get(key);
                    onAddProduct(i.getSku(), i.getTitle(), i.getDescription(), i.getPrice());
                }
                break;
            // On failure nothing is reported to native code.
            case FAILED:
                // Fail gracefully.
                break;
        }

    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        switch (purchaseResponse.getPurchaseRequestStatus()) {
            case SUCCESSFUL:
                final Receipt receipt = purchaseResponse.getReceipt();
                final String sku = receipt.getSku();
                onPurchaseComplete(sku, true);
                break;
            default:
                Log.v(TAG, "onPurchaseResponse(): fail!");
                // Failure is reported without a SKU, so native code cannot tell which purchase
                // failed.
                onPurchaseComplete("", false);
        }

    }

    /**
     * Purchase updates requested after user-ID retrieval are received here and dropped.
     */
    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
    }    
    
    protected native void onAddProduct(String id, String title, String description, String price);
    protected native void onPurchaseComplete(String id, boolean succeeded);
}
