// Stand-in for Google Play Billing: product details made from the product id (price from its last number, in cents).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProductDetails {
    private final String jsonString;
    private final JSONObject parsedJson;

    private ProductDetails(String jsonString) throws JSONException {
        this.jsonString = jsonString;
        this.parsedJson = new JSONObject(jsonString);
    }

    /**
     * An id with no digits, or with a zero, costs 99 cents. "gems_250" gives 2500000 micros and
     * "$2.50".
     */
    static ProductDetails of(String productId, String type) {
        Matcher m = Pattern.compile("(\\d{1,6})\\D*$").matcher(productId);
        long cents = m.find() ? Long.parseLong(m.group(1)) : 0;
        if (cents == 0) cents = 99;
        try {
            JSONObject price = new JSONObject().put("priceAmountMicros", cents * 10000).put("priceCurrencyCode", "USD")
                    .put("formattedPrice", String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100));
            JSONObject json = new JSONObject().put("productId", productId).put("type", type).put("name", productId)
                    .put("title", productId + " (stand-in store)").put("description", "Stand-in product " + productId)
                    .put("skuDetailsToken", "sdt-" + productId);
            // A subscription gets one monthly offer with one pricing phase, where Play Billing
            // reports the offers set up for the product.
            if (BillingClient.ProductType.SUBS.equals(type)) {
                JSONObject offer = new JSONObject().put("basePlanId", "p1m").put("offerIdToken", "offer-" + productId)
                        .put("pricingPhases", new JSONArray().put(price.put("billingPeriod", "P1M").put("recurrenceMode", 1)));
                json.put("subscriptionOfferDetails", new JSONArray().put(offer));
            } else {
                json.put("oneTimePurchaseOfferDetails", price);
            }
            return new ProductDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getProductId() {
        return parsedJson.optString("productId");
    }

    public String getTitle() {
        return parsedJson.optString("title");
    }

    public String getProductType() {
        return parsedJson.optString("type");
    }

    public String getName() {
        return parsedJson.optString("name");
    }

    public String getDescription() {
        return parsedJson.optString("description");
    }

    /**
     * Only the first offer is returned, and it carries just its token. Play Billing lists every
     * offer with its pricing phases.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        JSONArray offers = parsedJson.optJSONArray("subscriptionOfferDetails");
        if (offers == null) return null;
        return Collections.singletonList(new SubscriptionOfferDetails(offers.optJSONObject(0).optString("offerIdToken")));
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + jsonString + "', parsedJson=" + parsedJson + "}";
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
