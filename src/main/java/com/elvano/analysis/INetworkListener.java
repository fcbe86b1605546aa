/*
 * Called once per getNewNetWorkConfig, on whichever thread DeviceInfo delivers its result.
 */
package com.elvano.analysis;

/**
 * The answer of AnalysisSDK.getNewNetWorkConfig. radius carries the network data measured for the
 * host (JSON text); latitude and longitude are 0, as no location is read.
 */
public interface INetworkListener {
    void newNetWorkInfo(boolean isSuccess, double latitude, double longitude, String radius);
}
