package de.jalbeno.spielequiz.util;

/**
 * Stand-in for the billing library's purchase record (no billing service here).
 */
public class Purchase {

    final String sku;
    final String originalJson;

    public Purchase(String sku, String originalJson) {
        this.sku = sku;
        this.originalJson = originalJson;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
