/*
 * Opens the main page through the login component, then through the pay component when getPayFunc
 * accepts the key "openHomePage". The mLoginTmp and mPayTmp forms take no arguments. The
 * mLoginTemp and mPayTemp forms receive the converted game data.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.elvano.bcore.base.BCoreLog;

/**
 * 打开主界面
 *
 */
class OpenMainPageTask implements Runnable {
    final PlatformHandler handler;

    OpenMainPageTask(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (null != handler.mLoginTmp) {// 新接口
            handler.mLoginTmp.openMainPage();
        } else {// 旧接口
            handler.mLoginTemp.onOpenMainPage(PlatformData.getInstance().getGameData().convert());
        }
        // 判断是否属于可以给支付接口传递的接口
        if (handler.getPayFunc("openHomePage")) {
            // The permission key here is "openHomePage", while the methods called are openMainPage
            // and onOpenMainPage. Renaming one does not rename the other.
            BCoreLog.d("openHomePage call pay interface");
            if (handler.checkTemp(handler.mPayTmp)) {// 新接口
                handler.mPayTmp.openMainPage();
            } else if (handler.checkTemp(handler.mPayTemp)) {// 旧接口
                handler.mPayTemp.onOpenMainPage(PlatformData.getInstance().getGameData().convert());
            }
        }
    }
}
