// Stand-in for the Evrobex billing SDK: a purchase.
package com.evrobex.sdk.billing;

public class Purchase {
    private final String token;
    private final String sku;
    private final String itemType;
    private final String developerPayload;

    Purchase(String token, String sku, String itemType, String developerPayload) {
        this.token = token;
        this.sku = sku;
        this.itemType = itemType;
        this.developerPayload = developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getSku() {
        return sku;
    }

    String getItemType() {
        return itemType;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + sku + ", token=" + token + ", developerPayload=" + developerPayload + "}";
    }
}
