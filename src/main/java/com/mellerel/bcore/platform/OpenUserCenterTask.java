/*
 * Opens the user center: openUserCenter on mLoginTmp when it is set, otherwise enterPlatformCenter
 * on mLoginTemp with PlatformData's converted game data.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;

/**
 * 打开用户中心
 *
 */
class OpenUserCenterTask implements Runnable {
    final PlatformHandler handler;

    OpenUserCenterTask(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (null != handler.mLoginTmp) {// 新接口
            handler.mLoginTmp.openUserCenter();
        } else {// 旧接口
            handler.mLoginTemp.enterPlatformCenter(PlatformData.getInstance()
                    .getGameData().convert());
        }
    }
}
