// Stand-in for Google Play Billing: product details query.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    List<Product> productList;

    private QueryProductDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryProductDetailsParams p = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> productList) {
            p.productList = productList;
            return this;
        }

        /**
         * No checks here. Play Billing rejects a missing list or products of mixed types.
         */
        public QueryProductDetailsParams build() {
            return p;
        }
    }

    public static final class Product {
        String productId;
        String productType;

        private Product() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final Product p = new Product();

            public Builder setProductId(String productId) {
                p.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                p.productType = productType;
                return this;
            }

            /**
             * Play Billing throws here when the id or type is unset.
             */
            public Product build() {
                return p;
            }
        }
    }
}
