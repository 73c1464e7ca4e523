/* Stand-in for Google Play Billing's ProductDetails (stubs/): the product id. */
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    String getProductId() {
        return productId;
    }

    /** No store listing here: the title is the id. */
    public String getTitle() {
        return productId;
    }
}
