/*
 * Declares the one billing call of a new-style pay plug-in, with a float price and no GameData,
 * plus the IPlatformEvents hooks.
 */
package com.mellerel.bcore.platform.channel;

/**
 * The channel's billing service (new interface, mPayTmp and the "changepay" substitutes). It gets
 * an order id from PlatformHttp.getOrderId and answers through PlatformCallback.payResult.
 */
public interface IPlatformPay extends IPlatformEvents {
    void pay(float price, String productId, String productName, String productDesc,
             String pointRate, String pointName, String orderTitle, String payExtra, int channelId);
}
