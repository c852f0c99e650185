// Stand-in for the Xiaomi billing client's product query parameters.
package com.xiaomi.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private List<String> skusList;
    private String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
