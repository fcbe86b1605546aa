/*
 * Fixed values for the collectsdk module. They cover the module name and version, the error tags
 * CollectHandler passes to CollectHttp.reportLog, and the request type codes given to
 * CollectHttp.httpPost: 1 for a report and 2 for a fingerprint id. There are also two sets of the
 * three endpoints, of which CollectHandler.initConfig picks one through BCoreUrls.isForeign.
 */
package com.elvano.bcore.module.collect;

public class CollectConstants {


    public static final String MODULE_NAME = "collectsdk";

    public static final String MODULE_VERSION = "1.0.6";


    /**
     * 上报模块错误码
     */
    public static final String COLLECT_GET_TOKEN = "Collect-get-token";
    public static final String COLLECT_REPORT = "Collect-report";
    public static final String COLLECT_GET_DEVICE_ID = "Collect-get-device-id";

    /**
     * 采集功能
     */
    public static final int TYPE_REPORT = 1;//上报
    public static final int TYPE_GETID = 2;//获取指纹id

    /**
     * 采集领域 国内
     */
    public static final String GET_TOKEN_CHINA = "https://collect-api.cn.example/api/get-token/report_device_info";
    public static final String REPORT_INFO_CHINA = "https://collect-api.cn.example/api/report/report_device_info";
    public static final String GET_DEVICE_ID_CHINA = "https://collect-api.cn.example/api/get-device-id/report_device_info";


    /**
     * 采集领域 海外
     */
    public static final String GET_TOKEN_FOREIGN = "https://collect-api.intl.example/api/get-token/report_device_info";
    public static final String REPORT_INFO_FOREIGN = "https://collect-api.intl.example/api/report/report_device_info";
    public static final String GET_DEVICE_ID_FOREIGN = "https://collect-api.intl.example/api/get-device-id/report_device_info";

}
