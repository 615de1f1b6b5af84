/*
 * Working replacement for Tencent's HTTP DNS resolver: it resolves through the system resolver
 * instead of Tencent's DNS service, and answers the IPv4 addresses joined by ';', or null when the
 * name does not resolve.
 */
package com.tencent.msdk.dns;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class MSDKDnsResolver {
    private static final MSDKDnsResolver instance = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return instance;
    }

    /**
     * Empty here, unlike Tencent's resolver, which sets itself up here.
     */
    public void init(Context context) {
    }

    public String getAddrByName(String domain) {
        StringBuilder addresses = new StringBuilder();
        try {
            for (InetAddress address : InetAddress.getAllByName(domain)) {
                if (address instanceof Inet4Address) {
                    addresses.append(addresses.length() == 0 ? "" : ";").append(address.getHostAddress());
                }
            }
        } catch (UnknownHostException e) {
            return null;
        }
        return addresses.length() == 0 ? null : addresses.toString();
    }
}
