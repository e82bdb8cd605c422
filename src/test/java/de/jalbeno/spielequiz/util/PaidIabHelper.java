/*
 * Stands in for a paying store account in the billing helper. launchPurchaseFlow must run before
 * queryInventoryAsync, because the inventory returns the purchase that the last flow recorded.
 */
package de.jalbeno.spielequiz.util;

import android.app.Activity;
import android.content.Context;

/**
 * Test-only billing that pays: the purchase flow succeeds with a purchase of the store's product,
 * and the inventory then holds it.
 */
public class PaidIabHelper extends IabHelper {

    /**
     * Written into the purchase JSON's productId, while the purchase's SKU is the one the flow
     * asked for.
     */
    final String productId;
    /**
     * Stays null until the first purchase flow.
     */
    Purchase bought;

    public PaidIabHelper(Context ctx, String productId) {
        // The key is passed empty, and the base helper never reads it.
        super(ctx, "");
        this.productId = productId;
    }

    @Override
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String extraData) {
        // extraData goes into developerPayload unchanged.
        bought = new Purchase(sku, "{\"orderId\":\"GPA.1\",\"productId\":\"" + productId + "\",\"purchaseTime\":\"1\","
                + "\"purchaseState\":\"0\",\"developerPayload\":\"" + extraData + "\",\"purchaseToken\":\"token\","
                + "\"packageName\":\"de.jalbeno.spielequiz\"}");
        // Reports success at once, on the caller's thread.
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), bought);
    }

    @Override
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        inventory.purchases.put(bought.getSku(), bought);
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inventory);
    }
}
