/*
 * Package-private; called once, on Tools' network executor thread, never on the caller's.
 */
package com.elvano.analysis.internal;

/**
 * Gets the advertising id that Tools.getGoogleAdId read, or "" when there is none.
 */
interface OnGoogleAdIdListener {
    void onResult(String result);
}
