// Stand-in for the Evrobex billing SDK: purchase result listener.
package com.evrobex.sdk.billing;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
