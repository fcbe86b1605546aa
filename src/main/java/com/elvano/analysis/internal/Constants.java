/*
 * Plain mutable statics with no locking, both starting as the empty string.
 */
package com.elvano.analysis.internal;

/**
 * The device ids OpenIdUtils has read, kept for the process once they are not empty.
 */
public class Constants {
    public static String shumeiId = "";
    public static String elvanoId = "";
}
