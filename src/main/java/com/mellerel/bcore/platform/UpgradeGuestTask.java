/*
 * Upgrades a guest account by calling upGradeGuest on mLoginTmp when it is set, otherwise on
 * mLoginTemp. Neither form receives game data.
 */
package com.mellerel.bcore.platform;

/**
 * 升级游客账号
 *
 */
class UpgradeGuestTask implements Runnable {
    final PlatformHandler handler;

    UpgradeGuestTask(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (null != handler.mLoginTmp) {// 新接口
            handler.mLoginTmp.upGradeGuest();
        } else {// 旧接口
            handler.mLoginTemp.upGradeGuest();
        }
    }
}
