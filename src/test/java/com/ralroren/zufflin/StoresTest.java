/*
 * Exercises the two in-app purchase paths against local substitutes. Google Play billing is bound
 * through Robolectric to StandInBillingStore. Amazon goes through the PurchasingManager stub,
 * whose items and paid flags are set statically. Each test builds a purchase system, waits until
 * the engine logs a product or purchase callback, and checks what was refused.
 */
package com.ralroren.zufflin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.StandInBillingStore;
import com.ralroren.zufflin.Amazon.IAP.PurchaseSystemAmazon;
import com.ralroren.zufflin.GooglePlay.IAP.PurchaseSystemGooglePlay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Vector;

public class StoresTest extends EngineTest
{
	private static Vector<String> vector(String... items)
	{
		return new Vector<String>(Arrays.asList(items));
	}

	@Test
	public void googlePlayListsProductsAndRefusesWhatIsNotPaidOrNotSigned() throws Exception
	{
		StandInBillingStore store = new StandInBillingStore();
		store.addProduct("bombs", "Bombs", "Ten bombs", "0.99");
		// Owned, but not signed by the game's publisher key.
		store.addOwnedPurchase("{\"productId\":\"shield\",\"purchaseToken\":\"t1\",\"purchaseState\":0}", "c2lnbmF0dXJl");
		// Binding to this vending ComponentName is routed to the store object, so the purchase
		// system's service connection reaches it with no Play Store on the device.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Store"), store);

		// Product ids and types are parallel vectors paired by index: bombs is CONSUMABLE and
		// shield is PERMANENT.
		PurchaseSystemGooglePlay play = new PurchaseSystemGooglePlay(ZufflinNative.getPublisherKey(), vector("bombs", "shield"), vector("CONSUMABLE", "PERMANENT"));
		waitForEngine("onAddProduct(bombs, Bombs, Ten bombs, 0.99)");
		assertTrue(play.canMakePayments());
		play.checkPendingPurchases();
		play.purchase("bombs");
		// bombs was listed but never paid for, so the engine is told the purchase did not succeed.
		waitForEngine("onPurchaseComplete(bombs, false)");
		// The owned shield purchase fails the signature check, so no engine call may mention it,
		// neither as a product nor as a purchase.
		assertFalse(engine().toString().contains("shield"));
		play.destroy();
	}

	@Test
	public void googlePlayWithoutAStoreCannotPay()
	{
		PurchaseSystemGooglePlay play = new PurchaseSystemGooglePlay(ZufflinNative.getPublisherKey(), vector("bombs"), vector("CONSUMABLE"));
		// This test registers no service for binding, so billing setup fails. One idle lets
		// anything posted during setup run before canMakePayments is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(play.canMakePayments());
		assertTrue(log("ZUFFLIN").get(0).startsWith("Problem setting up Google Play In-app Billing"));
	}

	@Test
	public void amazonListsProductsBuysOnlyWhatIsPaidAndRefreshesOnResume() throws Exception
	{
		PurchasingManager.addItem(new Item("gold", "Gold", "A bag of gold", "1.99"));
		// silver has no Item added, so the observer logs it as an unavailable SKU while gold still
		// reaches the engine.
		PurchaseSystemAmazon amazon = new PurchaseSystemAmazon(vector("gold", "silver"));
		waitForEngine("onAddProduct(gold, Gold, A bag of gold, 1.99)");
		assertTrue(log("IAPurchaseObserver").contains("Unavailable SKU:silver"));
		assertTrue(amazon.canMakePayments());

		amazon.doPurchase("gold");
		// Before setPaid the purchase fails and reports an empty SKU, as the expected line shows.
		waitForEngine("onPurchaseComplete(, false)");
		PurchasingManager.setPaid("gold");
		amazon.doPurchase("gold");
		waitForEngine("onPurchaseComplete(gold, true)");

		// Clearing the log means the next wait can only pass if resuming fetched the item data
		// again, not on the first report.
		ShadowLog.clear();
		controller.pause().resume();
		waitForEngine("onAddProduct(gold, Gold, A bag of gold, 1.99)");
	}
}
