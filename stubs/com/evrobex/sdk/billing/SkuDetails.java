// Stand-in for the Evrobex billing SDK: product details made from the sku (price from its last number, in cents).
package com.evrobex.sdk.billing;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkuDetails {
    private final String itemType;
    private final String sku;
    private final String price;

    SkuDetails(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
        Matcher m = Pattern.compile("(\\d{1,6})\\D*$").matcher(sku);
        long cents = m.find() ? Long.parseLong(m.group(1)) : 0;
        if (cents == 0) cents = 99;
        price = String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100);
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails{itemType=" + itemType + ", sku=" + sku + ", price=" + price + "}";
    }
}
