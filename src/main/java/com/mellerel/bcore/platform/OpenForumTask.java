/*
 * Opens the forum: openForum on mLoginTmp when it is set, otherwise openForum on mLoginTemp with
 * PlatformData's converted game data.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;

/**
 * 打开论坛
 *
 */
class OpenForumTask implements Runnable {
    final PlatformHandler handler;

    OpenForumTask(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (null != handler.mLoginTmp) {// 新接口
            handler.mLoginTmp.openForum();
        } else {// 旧接口
            handler.mLoginTemp.openForum(PlatformData.getInstance()
                    .getGameData().convert());
        }
    }
}
