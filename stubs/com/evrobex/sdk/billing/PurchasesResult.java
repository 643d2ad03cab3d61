// Stand-in for the Evrobex billing SDK: owned purchases.
package com.evrobex.sdk.billing;

import java.util.List;

public class PurchasesResult {
    private final List<Purchase> purchases;

    PurchasesResult(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }
}
