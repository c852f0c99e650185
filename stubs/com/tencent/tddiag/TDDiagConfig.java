// Stand-in for TDDiag's settings (com.tencent.tddiag.TDDiagConfig).
package com.tencent.tddiag;

import com.tencent.tddiag.logger.TDLogAdapter;

public final class TDDiagConfig {
    public final String appId;
    public final String appKey;
    public final String environment;
    public final String appVersion;
    public final TDLogAdapter loggerAdapter;

    private TDDiagConfig(Builder b) {
        appId = b.appId;
        appKey = b.appKey;
        environment = b.environment;
        appVersion = b.appVersion;
        loggerAdapter = b.loggerAdapter;
    }

    public static final class Builder {
        private String appId;
        private String appKey;
        private String environment;
        private String appVersion;
        private TDLogAdapter loggerAdapter;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setEnvironment(String environment) {
            this.environment = environment;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setLoggerAdapter(TDLogAdapter adapter) {
            this.loggerAdapter = adapter;
            return this;
        }

        public TDDiagConfig build() {
            return new TDDiagConfig(this);
        }
    }
}
