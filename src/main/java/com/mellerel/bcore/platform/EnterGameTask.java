/*
 * Reports that the player entered the game to the login component, then to the pay component when
 * getPayFunc accepts the key "onEnterGame". The mLoginTmp and mPayTmp forms take no arguments. The
 * mLoginTemp and mPayTemp forms receive the converted game data from PlatformData.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.elvano.bcore.base.BCoreLog;

/**
 * 进入游戏
 *
 */
class EnterGameTask implements Runnable {
    final PlatformHandler handler;

    EnterGameTask(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (null != handler.mLoginTmp) {// 新接口
            handler.mLoginTmp.onEnterGame();
        } else {// 旧接口
            handler.mLoginTemp.onEnterGame(PlatformData.getInstance().getGameData().convert());
        }
        // 判断是否属于可以给支付接口传递的接口
        if (handler.getPayFunc("onEnterGame")) {
            BCoreLog.d("enterGame call pay interface");
            // Pay forwarding uses checkTemp on each candidate. When both checks fail, only the
            // login component has been told.
            if (handler.checkTemp(handler.mPayTmp)) {// 新接口
                handler.mPayTmp.onEnterGame();
            } else if (handler.checkTemp(handler.mPayTemp)) {// 旧接口
                handler.mPayTemp.onEnterGame(PlatformData.getInstance()
                        .getGameData().convert());
            }
        }
    }
}
