/*
 * Single-method callback that receives the id once the provider has it.
 */
package com.elvano.openid.base;

/**
 * Gets an id that a provider reads later than the call that asked for it.
 */
public interface OnOpenIdCallback {
    void onResult(String id);
}
