/*
 * Called from AccountReader.run, on whatever thread runs that reader.
 */
package com.elvano.analysis.yzid.callback;

/**
 * Gets the yzid JSON read from storage ("" when there is none).
 */
public interface OnYZIDCallback {
    void callback(String json);
}
