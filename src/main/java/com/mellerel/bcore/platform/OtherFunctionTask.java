/*
 * Forwards a named extension call, read from a request map, to the login component and, when
 * getPayFunc accepts "callOtherFunction", to the pay component as well. Afterwards a few known
 * names are also handled by the handler itself. A request without a name does nothing. Unknown
 * names reach only the components.
 */
package com.mellerel.bcore.platform;

import android.text.TextUtils;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.StringUtil;

import java.util.Map;

/**
 * 其他拓展接口
 * 一 sdk 提供的特有的接口
 * 二 其他预留接口
 */
class OtherFunctionTask implements Runnable {
    final PlatformHandler handler;
    /**
     * Request map. It holds the keys "otherFuncName" and "otherFuncParams", and for some names it
     * is passed on whole to the handler.
     */
    final Map params;

    OtherFunctionTask(PlatformHandler handler, Map params) {
        this.handler = handler;
        this.params = params;
    }

    @Override
    public void run() {
        String otherFuncName = StringUtil.toString(params.get("otherFuncName"));
        // An empty or missing name ends the run before any component or handler method is called.
        if (TextUtils.isEmpty(otherFuncName)) {
            return;
        }
        // 其他接口参数，不管是否为空都传值
        String otherFuncParam = StringUtil.toString(params.get("otherFuncParams"));// 其他接口参数
        if (null != handler.mLoginTmp) {// 新接口
            handler.mLoginTmp.otherFunction(otherFuncName, otherFuncParam);
        } else {// 旧接口
            handler.mLoginTemp.callOtherFunction(otherFuncName, otherFuncParam);
        }

        // 判断是否属于可以给支付接口传递的接口
        if (handler.getPayFunc("callOtherFunction")) {
            // mPayTmp takes precedence over mPayTemp, each gated by checkTemp. The same name and
            // parameter string go to both sides.
            BCoreLog.d("otherFunction call pay interface");
            if (handler.checkTemp(handler.mPayTmp)) {// 新接口
                handler.mPayTmp.otherFunction(otherFuncName, otherFuncParam);
            } else if (handler.checkTemp(handler.mPayTemp)) {// 旧接口
                handler.mPayTemp.callOtherFunction(otherFuncName, otherFuncParam);
            }
        }

        // This runs after the components have been called, so a name such as "openPrivacy" reaches
        // the components and also opens the handler's dialog. The first two handler calls get
        // null; the rest receive the whole map.
        if ("openPrivacy".equals(otherFuncName)) {
            handler.openPrivacy(null);
        } else if ("openUserService".equals(otherFuncName)) {
            handler.openUserService(null);
        } else if ("orderFinishCheck".equals(otherFuncName)) {
            handler.orderFinishCheck(params);
        } else if ("checkPAStatus".equals(otherFuncName)) {
            handler.checkPAStatus(params);
        } else if ("openThirdAgreement".equals(otherFuncName)) {//打开第三方服务协议
            handler.openThirdAgreement(params);
        } else if ("openChildAgreement".equals(otherFuncName)) {//打开儿童协议
            handler.openChildAgreement(params);
        } else if ("openPersonalListPrivacy".equals(otherFuncName)) {//打开个人信息收集清单隐私协议
            handler.openPersonalListPrivacy(params);
        }
    }
}
