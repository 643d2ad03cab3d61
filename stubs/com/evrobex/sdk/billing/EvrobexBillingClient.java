// Stand-in for the Evrobex billing SDK: a store that answers unpaid unless a test switches it to paid.
package com.evrobex.sdk.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evrobex.sdk.billing.listeners.ConsumeResponseListener;
import com.evrobex.sdk.billing.listeners.EvroBexBillingStateListener;
import com.evrobex.sdk.billing.listeners.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EvrobexBillingClient {
    // Unpaid by default; only code among the tests (same package) switches it to paid.
    static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    static boolean paid;

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    public EvrobexBillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Setup is reported as OK at once, on the caller's thread, without binding to any store
     * service.
     */
    public void startConnection(EvroBexBillingStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(ResponseCode.OK.getValue());
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.getMoreItemSkus()) list.add(new SkuDetails(params.getItemType(), sku));
        l.onSkuDetailsResponse(ResponseCode.OK.getValue(), list);
    }

    /**
     * No purchase screen is shown: the static paid flag alone decides between a new owned purchase
     * and a cancel, and the listener is always called later on the main looper.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code = ResponseCode.USER_CANCELED.getValue();
        List<Purchase> bought = new ArrayList<>();
        synchronized (OWNED) {
            if (paid) {
                Purchase p = new Purchase(UUID.randomUUID().toString(), params.sku, params.skuType, params.developerPayload);
                OWNED.put(p.getToken(), p);
                bought.add(p);
                code = ResponseCode.OK.getValue();
            }
        }
        int result = code;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(result, bought));
        return ResponseCode.OK.getValue();
    }

    public void consumeAsync(String token, ConsumeResponseListener l) {
        Purchase p;
        synchronized (OWNED) {
            p = OWNED.remove(token);
        }
        l.onConsumeResponse(p != null ? ResponseCode.OK.getValue() : ResponseCode.ITEM_NOT_OWNED.getValue(), token);
    }

    public PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (OWNED) {
            for (Purchase p : OWNED.values()) {
                if (p.getItemType().equals(skuType)) list.add(p);
            }
        }
        return new PurchasesResult(Collections.unmodifiableList(list));
    }
}
