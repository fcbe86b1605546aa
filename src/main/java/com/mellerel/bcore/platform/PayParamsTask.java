/*
 * Validates a pay request map and starts payment through the handler's pay component. Fields are
 * read in a fixed order, each removed as it is read. The first missing or malformed field ends the
 * run with modulePayCallback(-10204, reason). The game data must also hold a usable server, role
 * and account id. The rest of the map is passed to PlatformData.updatePayData. Then either the
 * default pay component or the single alternative in the handler's list is called, in the mPayTmp
 * form when it is set and otherwise the mPayTemp form.
 */
package com.mellerel.bcore.platform;

import android.text.TextUtils;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.AppUtils;
import com.elvano.bcore.utils.StringUtil;

import java.util.Map;

/**
 * 解析支付数据
 *
 */
class PayParamsTask implements Runnable {
    final PlatformHandler handler;
    final Map params;

    PayParamsTask(PlatformHandler handler, Map params) {
        this.handler = handler;
        this.params = params;
    }

    @Override
    public void run() {
        float price;
        try {
            // The value must parse as a float; for example "6.00" gives 6.0. Any exception here is
            // reported as a price failure.
            price = Float.parseFloat(StringUtil.toString(params.get("price")));
            // The price key is removed only after a successful parse. On failure it is still in
            // the map, so the log and callback below can quote it.
            params.remove("price");
        } catch (Exception e) {
            BCoreLog.d("price is fail: " + params.get("price"));
            handler.modulePayCallback(-10204, "price is fail: "
                    + params.get("price"));
            return;
        }
        String productId = StringUtil.toString(params.get("productId"));
        // Each string key is removed before its emptiness check. A request that fails at a later
        // field has already lost the keys read before it.
        params.remove("productId");
        if (TextUtils.isEmpty(productId)) {
            BCoreLog.d("productId is empty");
            handler.modulePayCallback(-10204, "productId is empty");
            return;
        }
        String productName = StringUtil.toString(params.get("productName"));
        params.remove("productName");
        if (TextUtils.isEmpty(productName)) {
            BCoreLog.d("productName is empty");
            handler.modulePayCallback(-10204, "productName is empty");
            return;
        }
        String productDesc = StringUtil.toString(params.get("productDesc"));
        params.remove("productDesc");
        if (TextUtils.isEmpty(productDesc)) {
            BCoreLog.d("productDesc is empty");
            handler.modulePayCallback(-10204, "productDesc is empty");
            return;
        }
        String pointRate = StringUtil.toString(params.get("pointRate"));
        params.remove("pointRate");
        if (TextUtils.isEmpty(pointRate)) {
            BCoreLog.d("pointRate is empty");
            handler.modulePayCallback(-10204, "pointRate is empty");
            return;
        }
        String pointName = StringUtil.toString(params.get("pointName"));
        params.remove("pointName");
        if (TextUtils.isEmpty(pointName)) {
            BCoreLog.d("pointName is empty");
            handler.modulePayCallback(-10204, "pointName is empty");
            return;
        }
        String orderTitle = StringUtil.toString(params.get("orderTitle"));
        params.remove("orderTitle");
        if (TextUtils.isEmpty(orderTitle)) {
            BCoreLog.d("orderTitle is empty");
            handler.modulePayCallback(-10204, "orderTitle is empty");
            return;
        }
        String serverId = PlatformData.getInstance().getGameData().getServerId();
        // A server id that contains "null" in any letter case, such as "S_NULL", is rejected like
        // an empty one. The log says illegal while the callback text says empty.
        if (TextUtils.isEmpty(serverId) || serverId.toLowerCase().contains("null")) {
            BCoreLog.d("serverId is illegal");
            handler.modulePayCallback(-10204, "serverId is empty");
            return;
        }
        // Role and account ids come from PlatformData's game data, not from the request map, so
        // the caller cannot supply them here.
        if (TextUtils.isEmpty(PlatformData.getInstance().getGameData().getRoleId())) {
            BCoreLog.d("roleId is empty");
            handler.modulePayCallback(-10204, "roleId is empty");
            return;
        }
        if (TextUtils.isEmpty(PlatformData.getInstance().getGameData().getAccountId())) {
            BCoreLog.d("accountId is empty");
            handler.modulePayCallback(-10204, "accountId is empty");
            return;
        }
        String payExtra = StringUtil.toString(params.get("payExtra"));
        // payExtra is not checked and may be empty. Removing it means updatePayData receives only
        // the keys not consumed above, including changepay if present.
        params.remove("payExtra");
        PlatformData.getInstance().updatePayData(params);
        // This channel id later goes through Integer.parseInt, so it must be a decimal integer
        // string or the pay call throws.
        String cId = AppUtils.getChannelId(PlatformModule.getInstance().getActivity());
        // 判断是否是按指定支付渠道
        boolean changePay = "true".equals(params.get("changepay"));

        // The branch depends only on whether mPayTmp is non-null. mOtherPayTmps is consulted only
        // in the mPayTmp branch and mOtherPayTemps only in the mPayTemp branch.
        if (null != handler.mPayTmp) {// 新接口
            // The default component is used unless changepay is exactly "true" and at least one
            // alternative exists. For example, changepay "TRUE" still selects the default.
            if (!changePay || handler.mOtherPayTmps.isEmpty())
                handler.mPayTmp.pay(price, productId, productName, productDesc,
                        pointRate, pointName, orderTitle, payExtra,
                        Integer.parseInt(cId));
            else {
                // The single alternative is called only if checkTemp accepts it. Otherwise no pay
                // call is made and the run ends here.
                if (handler.mOtherPayTmps.size() == 1) {// 有且仅有一个支付
                    if (handler.checkTemp(handler.mOtherPayTmps.get(0))) {
                        handler.mOtherPayTmps.get(0).pay(price, productId, productName,
                                productDesc, pointRate, pointName, orderTitle,
                                payExtra, Integer.parseInt(cId));
                    }
                } else if (handler.mOtherPayTmps.size() > 1) {// 不支持多于一个的支付方式
                    BCoreLog.d("other pay count > 1, not support");
                } else {
                    BCoreLog.d("other pay count < 1, no pay");
                }
            }
        } else {// 旧接口
            // The mPayTemp form takes an int price, so the cast drops the fraction; for example
            // 6.99 is sent as 6. This form also receives the converted game data.
            if (!changePay || handler.mOtherPayTemps.isEmpty())
                handler.mPayTemp.pay((int) price, productId, productName, productDesc, pointRate,
                        pointName, orderTitle, payExtra, Integer.parseInt(cId),
                        PlatformData.getInstance().getGameData().convert());
            else {
                if (handler.mOtherPayTemps.size() == 1) {// 有且仅有一个支付
                    if (handler.checkTemp(handler.mOtherPayTemps.get(0))) {
                        handler.mOtherPayTemps.get(0).pay((int) price, productId, productName,
                                productDesc, pointRate, pointName, orderTitle,
                                payExtra, Integer.parseInt(cId), PlatformData
                                        .getInstance().getGameData().convert());
                    }
                } else if (handler.mOtherPayTemps.size() > 1) {// 不支持多于一个的支付方式
                    BCoreLog.d("other pay count > 1, not support");
                } else {
                    BCoreLog.d("other pay count < 1, no pay");
                }
            }
        }
    }
}
