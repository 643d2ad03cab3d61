// Stand-in for the Evrobex billing SDK: consume listener.
package com.evrobex.sdk.billing.listeners;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
