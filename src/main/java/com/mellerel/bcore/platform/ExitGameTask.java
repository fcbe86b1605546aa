/*
 * Reports game exit to the login component: onExitGame on mLoginTmp without arguments when it is
 * set, otherwise on mLoginTemp with the converted game data from PlatformData.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;

/**
 * 游戏退出
 *
 */
class ExitGameTask implements Runnable {
    final PlatformHandler handler;

    ExitGameTask(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (null != handler.mLoginTmp) {// 新接口
            handler.mLoginTmp.onExitGame();
        } else {// 旧接口
            handler.mLoginTemp.onExitGame(PlatformData.getInstance()
                    .getGameData().convert());
        }
    }
}
