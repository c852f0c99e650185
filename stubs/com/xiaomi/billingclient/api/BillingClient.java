// Stand-in for the Xiaomi billing client: an in-memory store of owned purchases whose cashier answers unpaid.
package com.xiaomi.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    /** The store's purchases of this device not consumed yet, kept for the process. */
    public static final List<Purchase> ownedPurchases = new ArrayList<>();
    /** The cashier: whether the user pays. The stand-in answers unpaid; tests may replace it. */
    public static Cashier cashier = params -> false;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Connects later, as the store's service binds; until then queries answer "service disconnected". */
    public void startConnection(BillingClientStateListener stateListener) {
        // Setup here always succeeds and onBillingServiceDisconnected is never called; the real
        // client's service binding can fail or drop.
        handler.post(() -> {
            connected = true;
            stateListener.onBillingSetupFinished(new BillingResult(0, ""));
        });
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        boolean ready = connected;
        handler.post(() -> {
            if (!ready) {
                responseListener.onQueryPurchasesResponse(new BillingResult(-1, "service disconnected"), Collections.emptyList());
            } else {
                responseListener.onQueryPurchasesResponse(new BillingResult(0, ""), new ArrayList<>(ownedPurchases));
            }
        });
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener responseListener) {
        handler.post(() -> {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    ownedPurchases.remove(purchase);
                    responseListener.onConsumeResponse(new BillingResult(0, ""), purchaseToken);
                    return;
                }
            }
            responseListener.onConsumeResponse(new BillingResult(8, "item not owned"), purchaseToken);
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        // Each id asked for comes back with only its id set, known or not; the real client answers
        // only for products set up in the store, with prices.
        handler.post(() -> {
            List<SkuDetails> list = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                SkuDetails details = new SkuDetails();
                details.setSku(sku);
                list.add(details);
            }
            responseListener.onSkuDetailsResponse(new BillingResult(0, ""), list);
        });
    }

    /** Opens the cashier; its outcome reaches the PurchasesUpdatedListener later. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is unused and the call answers 0 at once; the real client opens its payment
        // screen over that activity.
        handler.post(() -> {
            if (!cashier.pay(params)) {
                listener.onPurchasesUpdated(new BillingResult(1, "user canceled"), null);
                return;
            }
            Purchase purchase = new Purchase(UUID.randomUUID().toString(), UUID.randomUUID().toString(),
                    params.getObfuscatedProfileId(), Collections.singletonList(params.getSkuDetails().getSku()));
            ownedPurchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(purchase));
        });
        return new BillingResult(0, "");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public interface Cashier {
        boolean pay(BillingFlowParams params);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(BillingResult billingResult, String purchaseToken);
    }

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
    }
}
