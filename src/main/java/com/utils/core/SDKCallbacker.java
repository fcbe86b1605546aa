/*
 * Contract of twenty-five methods, one per result SDKCallback can deliver. The interface has no
 * default methods, so a game must implement every one, even those it ignores. Methods with a
 * string parameter receive the text that SDKCallback was given.
 */
package com.utils.core;

/**
 * What a game implements to hear SDKUtils's results: SDKCallback hands each one on to it.
 */
public interface SDKCallbacker {
    void loginSuccessCallback(String data);

    void loginFailCallback(String code);

    void logoutSuccessCallback();

    void logoutFailCallback();

    void paySuccessCallback(String result);

    void payFailCallback(String result);

    void bindSuccessCallback();

    void bindFailCallback();

    void bindPhoneCallback();

    void checkFlrSuccessCallback(String data);

    void checkFlrFailCallback();

    void paStatusSuccessCallback();

    void openCommunitySuccessCallback();

    void openCommunityFailCallback();

    void queryServerSuccessCallback(String data);

    void queryServerFailCallback(String result);

    void queryRoleSuccessCallback(String data);

    void queryRoleFailCallback(String result);

    void statusSuccessCallback();

    void statusSecondCallback(String result);

    void statusFailCallback(String result);

    void storagePermissionGrantedCallback();

    void storagePermissionDeniedCallback();

    void messageCallback(String msg);

    void notifyCallback();
}
