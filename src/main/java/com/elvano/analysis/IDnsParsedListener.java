/*
 * dnsParsed comes from the lookup thread; onParsedFromLocal comes from the caller's thread on a
 * cache hit.
 */
package com.elvano.analysis;

/**
 * The answer of AnalysisSDK.getHttpDNS: a freshly resolved address, or one from the local cache.
 */
public interface IDnsParsedListener {
    void dnsParsed(String ip);

    void onParsedFromLocal(String url, String ip);
}
