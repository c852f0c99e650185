// Stand-in for the Xiaomi billing client's product details (only the product id).
package com.xiaomi.billingclient.api;

public class SkuDetails {
    private String sku;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
