/* Stand-in for Google Play Billing's Purchase (stubs/): a paid purchase made by BillingClient.pay (a test's call). */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String productId;
    private final String purchaseToken;

    Purchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    /**
     * Always PURCHASED; the real class can also report a pending purchase.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getSkus() {
        return Collections.singletonList(productId);
    }

    /** The purchase as JSON: product id, token, state. */
    public String getOriginalJson() {
        try {
            return new JSONObject().put("productId", productId).put("purchaseToken", purchaseToken)
                    .put("purchaseState", PurchaseState.PURCHASED).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** No signing key here: the signature is the token's own mark. */
    public String getSignature() {
        return "signed:" + purchaseToken;
    }
}
