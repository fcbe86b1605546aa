/*
 * Plain int constants where every success is 1 and every failure is -1, so codes from different
 * checks compare alike.
 */
package com.elvano.bcore.base;

/**
 * Result codes the modules put in their answers.
 */
public class BCoreCode {
    public static final int TOOLS_IPINFO_SUCCESS = 1;
    public static final int TOOLS_IPINFO_FAILURE = -1;
    public static final int USER_DEVICE_CHECK_SUCCESS = 1;
    public static final int USER_DEVICE_CHECK_FAILURE = -1;
}
