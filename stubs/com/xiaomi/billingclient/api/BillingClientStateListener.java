// Stand-in for the Xiaomi billing client's connection listener.
package com.xiaomi.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
