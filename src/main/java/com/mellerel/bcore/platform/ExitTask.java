/*
 * Exits the platform through the login component: exit on mLoginTmp when it is set, otherwise exit
 * on mLoginTemp with the game data from PlatformData converted.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;

/**
 * 退出平台
 *
 */
class ExitTask implements Runnable {
    final PlatformHandler handler;

    ExitTask(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (null != handler.mLoginTmp) {// 新接口
            handler.mLoginTmp.exit();
        } else {// 旧接口
            handler.mLoginTemp.exit(PlatformData.getInstance().getGameData()
                    .convert());
        }
    }
}
