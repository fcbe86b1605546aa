/*
 * Declares the one billing call of an old-style pay plug-in, which also gets the session's
 * GameData and the ITemplateEvents hooks.
 */
package com.mellerel.bcore.platform.channel;

import com.mellerel.framework.data.GameData;

/**
 * The channel's billing service (old interface, mPayTemp and the "changepay" substitutes): the
 * price comes in whole units.
 */
public interface IPayTemplate extends ITemplateEvents {
    void pay(int price, String productId, String productName, String productDesc, String pointRate,
             String pointName, String orderTitle, String payExtra, int channelId, GameData data);
}
