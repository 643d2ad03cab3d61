// Stand-in for the Evrobex billing SDK: product details listener.
package com.evrobex.sdk.billing.listeners;

import com.evrobex.sdk.billing.SkuDetails;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
