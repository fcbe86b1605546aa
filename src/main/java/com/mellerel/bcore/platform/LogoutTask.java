/*
 * Logs the user out through the login component, either at once or after a confirmation dialog. It
 * first reads a logout type from mLoginTmp, or from mLoginTemp when mLoginTmp is null. When
 * BCoreUrls reports the foreign flag, the type is ignored and logout runs immediately. Otherwise
 * types 113 and 114 show a confirm dialog, and every other type logs out directly. The foreign
 * path and the dialog's confirm path stop the StatsInternal timer report before logging out; the
 * default branch does not.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.stat.StatsInternal;
import com.elvano.bcore.view.ButtonDialog;

/**
 * 注销
 *
 */
class LogoutTask implements Runnable {
    final PlatformHandler handler;

    LogoutTask(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Stays 0 if getLogoutType throws, because the exception is swallowed. In the non-foreign
        // path a type of 0 falls to the default branch, so failing to read the type leads to a
        // direct logout.
        int logoutType = 0;
        try {
            if (null != handler.mLoginTmp) {// 新接口
                logoutType = handler.mLoginTmp.getLogoutType();
            } else {// 旧接口
                logoutType = handler.mLoginTemp.getLogoutType();
            }
        } catch (Exception e) {
        }
        if (BCoreUrls.getInstance().isForeign()) {// 海外版注销都直接注销
            StatsInternal.getInstance().stopTimerReport();// 触发计时器
            if (null != handler.mLoginTmp) {// 新接口
                handler.mLoginTmp.logout();
            } else {// 旧接口
                handler.mLoginTemp.logout(PlatformData.getInstance()
                        .getGameData().convert());
            }
        } else {
            // 原来的注销流程
            switch (logoutType) {
                case 114:
                case 113:
                    // The dialog is shown on PlatformModule's current activity. This run returns
                    // right away, and the logout happens only later, in the confirm listener.
                    ButtonDialog.show(PlatformModule.getInstance().getActivity(),
                            "注销", "你确定要注销吗？", new ButtonDialog.onDefineListener() {

                                @Override
                                public void onClick() {
                                    // The timer report is stopped before logout, and only after
                                    // the user confirms.
                                    StatsInternal.getInstance().stopTimerReport();// 触发计时器
                                    if (null != handler.mLoginTmp) {// 新接口
                                        handler.mLoginTmp.logout();
                                    } else {// 旧接口
                                        handler.mLoginTemp.logout(PlatformData
                                                .getInstance().getGameData()
                                                .convert());
                                    }
                                }
                            }, new ButtonDialog.onCancelListener() {

                                // Cancelling reports a failed logout to PlatformCallback with the
                                // fixed codes -10305 and 109, so the caller still receives a
                                // result when the user declines.
                                @Override
                                public void onClick() {
                                    //注销失败回调
                                    PlatformCallback.getInstance().logoutResult("",
                                            -10305,
                                            109);
                                }
                            });
                    break;
                // Covers 0 and any other type besides 113 and 114. It logs out with no dialog and
                // does not stop the timer report.
                default:
                    if (null != handler.mLoginTmp) {// 新接口
                        handler.mLoginTmp.logout();
                    } else {// 旧接口
                        handler.mLoginTemp.logout(PlatformData.getInstance()
                                .getGameData().convert());
                    }
                    break;
            }

        }
    }
}
