/*
 * Runnable that asks the server whether an order has finished, using the game's "order_id" and
 * "user_id" params.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformHttp;

import java.util.Map;

class OrderFinishCheckTask
    implements Runnable
{

    OrderFinishCheckTask(PlatformHandler handler, Map params)
    {
        this.handler = handler;
        this.params = params;
    }

    /**
     * toString lets any value type through, e.g. a numeric id 42 is sent as "42".
     */
    public void run()
    {
        // Both keys must be present: a missing order_id or user_id makes toString throw.
        PlatformHttp.orderFinishCheck(params.get("order_id").toString(), params.get("user_id").toString());
    }

    final PlatformHandler handler;
    final Map params;
}
