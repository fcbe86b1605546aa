/*
 * A completion signal only: it carries no result values.
 */
package com.elvano.analysis.callback;

/**
 * Called when DeviceInfo.getNetWorkConfig has run its network probes.
 */
public interface OnNetConfigCallback {
    void onResult();
}
