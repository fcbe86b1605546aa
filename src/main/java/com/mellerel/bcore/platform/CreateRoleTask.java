/*
 * Reports role creation to the login component, then to the pay component as well when the
 * handler's getPayFunc accepts the key "onCreatRole". The mLoginTmp and mPayTmp forms take no
 * arguments. The mLoginTemp and mPayTemp forms each receive the game data from PlatformData,
 * converted separately for each call.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.elvano.bcore.base.BCoreLog;

/**
 * 创建角色
 *
 */
class CreateRoleTask implements Runnable {
    final PlatformHandler handler;

    CreateRoleTask(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (null != handler.mLoginTmp) {// 新接口
            handler.mLoginTmp.onCreateRole();
        } else {// 旧接口
            handler.mLoginTemp.onCreatRole(PlatformData.getInstance().getGameData().convert());
        }
        // 判断是否属于可以给支付接口传递的接口
        if (handler.getPayFunc("onCreatRole")) {
            BCoreLog.d("createRole call pay interface");
            // The pay side is chosen with checkTemp rather than a null test. If neither mPayTmp
            // nor mPayTemp passes, nothing is forwarded to pay.
            if (handler.checkTemp(handler.mPayTmp)) {// 新接口
                handler.mPayTmp.onCreateRole();
            } else if (handler.checkTemp(handler.mPayTemp)) {// 旧接口
                handler.mPayTemp.onCreatRole(PlatformData.getInstance().getGameData().convert());
            }
        }
    }
}
