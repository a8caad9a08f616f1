// Stand-in for Google Play Billing's SkuDetailsParams (see BillingClient): the product type and ids to look up.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
    private String skuType;
    private List<String> skusList = new ArrayList<>();

    public String getSkuType() {
        return skuType;
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            params.skusList = new ArrayList<>(skusList);
            return this;
        }

        public SkuDetailsParams build() {
            // Unlike Play Billing, no missing-type or missing-list check throws here; an unset
            // type stays null.
            return params;
        }
    }
}
