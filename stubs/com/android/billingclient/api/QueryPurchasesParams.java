// Stand-in for Google Play Billing: request parameters.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    String productType;

    private QueryPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchasesParams p = new QueryPurchasesParams();

        public Builder setProductType(String value) {
            p.productType = value;
            return this;
        }

        /**
         * Play Billing throws here without a product type.
         */
        public QueryPurchasesParams build() {
            return p;
        }
    }
}
