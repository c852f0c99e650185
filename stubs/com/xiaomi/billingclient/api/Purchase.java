// Stand-in for the Xiaomi billing client's purchase; the stand-in does not sign, so the signature is empty.
package com.xiaomi.billingclient.api;

import java.util.List;

public class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final String obfuscatedProfileId;
    private final List<String> skus;

    public Purchase(String orderId, String purchaseToken, String obfuscatedProfileId, List<String> skus) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.obfuscatedProfileId = obfuscatedProfileId;
        this.skus = skus;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }

    public List<String> getSkus() {
        return skus;
    }

    public String getSignature() {
        return "";
    }
}
