// Stand-in for Google Play Billing: request parameters.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    String purchaseToken;

    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams p = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String value) {
            p.purchaseToken = value;
            return this;
        }

        /**
         * Play Billing throws here without a purchase token.
         */
        public AcknowledgePurchaseParams build() {
            return p;
        }
    }
}
