/*
 * Package-private; getIPAndLocalDNS calls it synchronously and skips it when building the JSON
 * fails.
 */
package com.elvano.analysis.internal;

/**
 * Gets the JSON text of Tools.getIPAndLocalDNS ("wan_address", "local_dns").
 */
interface OnDNSListener {
    void setDnsCallback(String dnsCallback);
}
