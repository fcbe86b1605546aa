/*
 * Opens the login page: openLoginPage on mLoginTmp when it is set, otherwise onEnterLoginView on
 * mLoginTemp, with no arguments in either case.
 */
package com.mellerel.bcore.platform;

/**
 * 打开登录界面
 *
 */
class OpenLoginPageTask implements Runnable {
    final PlatformHandler handler;

    OpenLoginPageTask(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (null != handler.mLoginTmp) {// 新接口
            handler.mLoginTmp.openLoginPage();
        } else {// 旧接口
            handler.mLoginTemp.onEnterLoginView();
        }
    }

}
