/*
 * AnalysisSDK.answered reads pingInfo as a JSON array of per-host results.
 */
package com.elvano.analysis.callback;

/**
 * Called when DeviceInfo.getNewNetWorkConfig has run its network probes, with the ping result.
 */
public interface OnNewNetConfigCallback {
    void onResult(String pingInfo);
}
