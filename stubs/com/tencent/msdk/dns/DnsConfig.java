// Stand-in for Tencent Cloud HTTPDNS settings (com.tencent.msdk.dns.DnsConfig).
package com.tencent.msdk.dns;

public final class DnsConfig {
    public final String dnsId;
    public final String dnsKey;
    public final boolean aesHttp;
    public final int logLevel;

    private DnsConfig(Builder b) {
        dnsId = b.dnsId;
        dnsKey = b.dnsKey;
        aesHttp = b.aesHttp;
        logLevel = b.logLevel;
    }

    public static final class Builder {
        private String dnsId;
        private String dnsKey;
        private boolean aesHttp;
        private int logLevel;

        public Builder dnsId(String dnsId) {
            this.dnsId = dnsId;
            return this;
        }

        public Builder dnsKey(String dnsKey) {
            this.dnsKey = dnsKey;
            return this;
        }

        public Builder aesHttp() {
            this.aesHttp = true;
            return this;
        }

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public DnsConfig build() {
            return new DnsConfig(this);
        }
    }
}
