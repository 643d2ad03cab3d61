// Stand-in for the Evrobex billing SDK: connection listener.
package com.evrobex.sdk.billing.listeners;

public interface EvroBexBillingStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
