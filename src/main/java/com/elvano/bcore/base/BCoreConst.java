/*
 * String constants: module names at the top, and the function names grouped under the tools module
 * in the nested class.
 */
package com.elvano.bcore.base;

/**
 * Module and function names that results are reported under.
 */
public class BCoreConst {
    public static final String BCORE_TOOLS = "tools";
    public static final String BCORE_SUCCESS = "success";

    public static class tools {
        public static final String METHOD_GET_CLIENTIP_INFO = "getClientIPInfo";
        public static final String METHOD_GET_CLIENTIP_INFO_JSON = "getClientIPInfoJson";
    }
}
