package de.jalbeno.spielequiz.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the billing library's inventory (no billing service here): the purchases owned,
 * by SKU.
 */
public class Inventory {

    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
