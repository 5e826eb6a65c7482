package com.dl.tank.billing;

/**
 * One purchase of a product, with the developer payload that was given when it was bought.
 */
public class Purchase {
    /**
     * Both values are fixed when the purchase is built; there are no setters.
     */
    private final String productId;
    private final String developerPayload;

    public Purchase(String productId, String developerPayload) {
        this.productId = productId;
        this.developerPayload = developerPayload;
    }

    public String getProductId() {
        return productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
