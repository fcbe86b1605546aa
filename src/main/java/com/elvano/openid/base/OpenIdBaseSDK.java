package com.elvano.openid.base;

/**
 * Base of the id providers that OpenIdSDK loads by class name (through their static getInstance)
 * and calls by method name.
 */
public abstract class OpenIdBaseSDK {
}
