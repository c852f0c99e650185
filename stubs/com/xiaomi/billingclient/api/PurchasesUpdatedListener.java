// Stand-in for the Xiaomi billing client's listener of cashier results.
package com.xiaomi.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
