/* Stand-in for Google Play Billing's BillingClient (stubs/): a plain store kept in static state (the player's
   Play account). Callbacks run synchronously on the calling thread. Only a test's own pay(...) makes a purchase. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /** productId -> {priceAmountMicros, currencyCode} of what the player paid for. */
    private static final Map<String, Object[]> paidPrices = new HashMap<>();
    /** Paid purchases not consumed yet. */
    private static final List<Purchase> unconsumed = new ArrayList<>();
    private static int tokenCounter;

    /** Test hook: the player pays for productId; creates a PURCHASED, unconsumed purchase. */
    public static synchronized Purchase pay(String productId, long priceAmountMicros, String currencyCode) {
        paidPrices.put(productId, new Object[] {priceAmountMicros, currencyCode});
        Purchase purchase = new Purchase(productId, "token-" + (++tokenCounter));
        unconsumed.add(purchase);
        return purchase;
    }

    /** Test hook: clears the store. */
    public static synchronized void reset() {
        paidPrices.clear();
        unconsumed.clear();
        tokenCounter = 0;
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * Always reports OK at once; the real client can also report setup failures.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    /**
     * Every feature is reported unsupported here, whatever the argument; the real client answers
     * per feature.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    private static synchronized long priceOf(String id) {
        Object[] paid = paidPrices.get(id);
        return paid == null ? 0L : (Long) paid[0];
    }

    private static synchronized String currencyOf(String id) {
        Object[] paid = paidPrices.get(id);
        return paid == null ? "" : (String) paid[1];
    }

    /**
     * Returns one entry per id asked, priced 0 unless paid for; the real client returns only
     * products listed in the store.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        for (String id : params.getSkusList()) {
            list.add(new SkuDetails(id, priceOf(id), currencyOf(id)));
        }
        l.onSkuDetailsResponse(result(BillingResponseCode.OK), list);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.getProductList()) {
            list.add(new ProductDetails(p.getProductId()));
        }
        l.onProductDetailsResponse(result(BillingResponseCode.OK), list);
    }

    /**
     * No purchase screen here: a paid, unconsumed product is delivered to the listener at once,
     * and any other ends as USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase paid = null;
        synchronized (BillingClient.class) {
            for (Purchase p : unconsumed) {
                if (p.getSkus().get(0).equals(params.getProductId())) {
                    paid = p;
                    break;
                }
            }
        }
        if (paid != null) {
            List<Purchase> list = new ArrayList<>();
            list.add(paid);
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), list);
        } else {
            listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        }
        return result(BillingResponseCode.OK);
    }

    /**
     * skuType is ignored here; every unconsumed purchase is returned.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener l) {
        List<Purchase> list;
        synchronized (BillingClient.class) {
            list = new ArrayList<>(unconsumed);
        }
        l.onQueryPurchasesResponse(result(BillingResponseCode.OK), list);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        queryPurchasesAsync(params.getProductType(), l);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        boolean found = false;
        synchronized (BillingClient.class) {
            for (Iterator<Purchase> it = unconsumed.iterator(); it.hasNext();) {
                if (it.next().getPurchaseToken().equals(params.getPurchaseToken())) {
                    it.remove();
                    found = true;
                    break;
                }
            }
        }
        l.onConsumeResponse(result(found ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                params.getPurchaseToken());
    }
}
