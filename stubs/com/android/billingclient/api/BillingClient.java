// Stand-in for Google Play Billing: a store that answers unpaid unless a test switches it to paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public class BillingClient {
    // Unpaid by default; only code among the tests (same package) switches it to paid.
    static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    static boolean paid;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Reports setup OK at once, on the caller's thread. Play Billing binds to the Play Store
     * service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Any feature counts as supported while connected, unlike Play Billing, which can answer
     * FEATURE_NOT_SUPPORTED.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, feature);
    }

    /**
     * Details are built from the id alone. An id that contains "sub" in any case is subs,
     * otherwise inapp, and a product asked for under the other type is left out: "gold_sub_499"
     * queried as inapp gives an empty list. Play Billing returns what is set up for the app.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            if (typeOf(p.productId).equals(p.productType)) list.add(ProductDetails.of(p.productId, p.productType));
        }
        l.onProductDetailsResponse(ready ? result(BillingResponseCode.OK, "") : disconnected(), ready ? list : new ArrayList<>());
    }

    /**
     * No purchase screen is shown. The listener gets the result before this returns, and the
     * returned code is OK even when the listener gets USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        BillingResult res = result(BillingResponseCode.USER_CANCELED, "not paid");
        List<Purchase> bought = null;
        synchronized (OWNED) {
            if (paid && ProductType.INAPP.equals(typeOf(productId)) && owns(productId)) {
                res = result(BillingResponseCode.ITEM_ALREADY_OWNED, productId + " is owned");
            } else if (paid) {
                // Replacing a subscription here only drops the old token. The replacement mode is
                // not applied, as it would be by Play Billing.
                if (params.subscriptionUpdateParams != null) OWNED.remove(params.subscriptionUpdateParams.oldPurchaseToken);
                ThreadLocalRandom r = ThreadLocalRandom.current();
                try {
                    JSONObject json = new JSONObject()
                            .put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", r.nextInt(10000), r.nextInt(10000), r.nextInt(10000), r.nextInt(100000)))
                            .put("packageName", context.getPackageName()).put("productId", productId)
                            .put("productIds", new JSONArray().put(productId)).put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("purchaseToken", UUID.randomUUID().toString())
                            .put("quantity", 1).put("acknowledged", false)
                            .put("obfuscatedAccountId", params.obfuscatedAccountId).put("obfuscatedProfileId", params.obfuscatedProfileId);
                    Purchase p = unsigned(json);
                    OWNED.put(p.getPurchaseToken(), p);
                    res = result(BillingResponseCode.OK, "");
                    bought = Collections.singletonList(p);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        listener.onPurchasesUpdated(res, bought);
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>();
        synchronized (OWNED) {
            for (Purchase p : OWNED.values()) {
                if (typeOf(p.getProducts().get(0)).equals(params.productType)) list.add(p);
            }
        }
        l.onQueryPurchasesResponse(ready ? result(BillingResponseCode.OK, "") : disconnected(), ready ? list : new ArrayList<>());
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase p;
        synchronized (OWNED) {
            p = ready ? OWNED.remove(params.purchaseToken) : null;
        }
        l.onConsumeResponse(p != null ? result(BillingResponseCode.OK, "") : notOwned(), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        BillingResult res = notOwned();
        synchronized (OWNED) {
            Purchase p = ready ? OWNED.get(params.purchaseToken) : null;
            if (p != null) {
                try {
                    OWNED.put(params.purchaseToken, unsigned(new JSONObject(p.getOriginalJson()).put("acknowledged", true)));
                    res = result(BillingResponseCode.OK, "");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        l.onAcknowledgePurchaseResponse(res);
    }

    private static boolean owns(String productId) {
        for (Purchase p : OWNED.values()) {
            if (p.getProducts().contains(productId)) return true;
        }
        return false;
    }

    static String typeOf(String productId) {
        return productId.toLowerCase(Locale.ROOT).contains("sub") ? ProductType.SUBS : ProductType.INAPP;
    }

    // The stand-in store holds no key: its purchases carry no valid signature.
    private static Purchase unsigned(JSONObject json) throws JSONException {
        return new Purchase(json.toString(), "");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    private static BillingResult notOwned() {
        return result(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase");
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(context, listener);
        }
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }
}
