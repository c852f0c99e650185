// Stand-in for Tencent Cloud HTTPDNS (com.tencent.msdk.dns.MSDKDnsResolver): resolves host names through the JDK's resolver.
package com.tencent.msdk.dns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public final class MSDKDnsResolver {
    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();
    private volatile DnsConfig config;

    private MSDKDnsResolver() {
    }

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DnsConfig dnsConfig) {
        config = dnsConfig;
    }

    public boolean isInitialized() {
        return config != null;
    }

    /**
     * Ignores the stored config's dnsId and dnsKey, which HTTPDNS uses to query its own servers.
     */
    public List<InetAddress> getAddrsByName(String host) throws UnknownHostException {
        return Arrays.asList(InetAddress.getAllByName(host));
    }
}
