/*
 * Opens the customer service center: openCustomerService on mLoginTmp when it is set, otherwise
 * enterCustomerService on mLoginTemp with PlatformData's converted game data.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;

/**
 * 打开客服中心
 *
 */
class OpenCustomerServiceTask implements Runnable {
    final PlatformHandler handler;

    OpenCustomerServiceTask(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (null != handler.mLoginTmp) {// 新接口
            handler.mLoginTmp.openCustomerService();
        } else {// 旧接口
            handler.mLoginTemp.enterCustomerService(PlatformData.getInstance()
                    .getGameData().convert());
        }
    }
}
