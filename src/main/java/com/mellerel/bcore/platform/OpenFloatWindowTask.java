/*
 * Opens the floating button: openFloatWindow on mLoginTmp with no arguments when it is set,
 * otherwise on mLoginTemp.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;

/**
 * 打开悬浮按钮
 *
 */
class OpenFloatWindowTask implements Runnable {
    final PlatformHandler handler;

    OpenFloatWindowTask(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (null != handler.mLoginTmp) {// 新接口
            handler.mLoginTmp.openFloatWindow();
        } else {// 旧接口
            // The mLoginTemp form takes two integers before the game data, and both are passed as
            // 0.
            handler.mLoginTemp.openFloatWindow(0, 0,
                    PlatformData.getInstance().getGameData().convert());
        }
    }
}
