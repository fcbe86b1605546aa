/*
 * Reports a role level-up to the login component, then to the pay component when getPayFunc
 * accepts the key "onLevelUp". The mLoginTmp and mPayTmp forms take no arguments. The mLoginTemp
 * and mPayTemp forms get the converted game data from PlatformData.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.elvano.bcore.base.BCoreLog;

/**
 * 角色升级
 *
 */
class LevelUpTask implements Runnable {
    final PlatformHandler handler;

    LevelUpTask(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (null != handler.mLoginTmp) {// 新接口
            handler.mLoginTmp.onLevelUp();
        } else {// 旧接口
            handler.mLoginTemp.onLevelUp(PlatformData.getInstance().getGameData().convert());
        }
        // 判断是否属于可以给支付接口传递的接口
        if (handler.getPayFunc("onLevelUp")) {
            BCoreLog.d("levelUp call pay interface");
            // mPayTmp is tried first and mPayTemp second, each only if checkTemp accepts it. At
            // most one pay component is notified.
            if (handler.checkTemp(handler.mPayTmp)) {// 新接口
                handler.mPayTmp.onLevelUp();
            } else if (handler.checkTemp(handler.mPayTemp)) {// 旧接口
                handler.mPayTemp.onLevelUp(PlatformData.getInstance()
                        .getGameData().convert());
            }
        }
    }
}
