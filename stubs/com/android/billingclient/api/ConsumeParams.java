// Stand-in for Google Play Billing: request parameters.
package com.android.billingclient.api;

public final class ConsumeParams {
    String purchaseToken;

    private ConsumeParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams p = new ConsumeParams();

        public Builder setPurchaseToken(String value) {
            p.purchaseToken = value;
            return this;
        }

        /**
         * Play Billing throws here without a token.
         */
        public ConsumeParams build() {
            return p;
        }
    }
}
