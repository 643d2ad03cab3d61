// Stand-in for the Evrobex billing SDK: builds the billing client.
package com.evrobex.sdk.billing.helpers;

import android.content.Context;

import com.evrobex.sdk.billing.EvrobexBillingClient;
import com.evrobex.sdk.billing.PurchasesUpdatedListener;

public final class CatapultBillingEvroBexFactory {
    private CatapultBillingEvroBexFactory() {
    }

    public static EvrobexBillingClient BuildEvrobexBilling(Context context, String base64PublicKey, PurchasesUpdatedListener listener) {
        return new EvrobexBillingClient(listener);
    }
}
