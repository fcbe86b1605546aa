/*
 * Closes the floating button by calling closeFloatWindow on the handler's mLoginTmp when it is
 * set, and otherwise on mLoginTemp, with no arguments either way.
 */
package com.mellerel.bcore.platform;

/**
 * 关闭悬浮按钮
 *
 */
class CloseFloatWindowTask implements Runnable {
    final PlatformHandler handler;

    CloseFloatWindowTask(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (null != handler.mLoginTmp) {// 新接口
            handler.mLoginTmp.closeFloatWindow();
        } else {// 旧接口
            handler.mLoginTemp.closeFloatWindow();
        }
    }
}
