package com.mellerel.bcore.platform.internal.callback;

/**
 * Receives the answer of PlatformHttp.getOrderId: the server's status (1 is success), the
 * server's whole answer (or the failure message when there was none) and the order id.
 */
public interface IOrderCallback {
    void onFinish(int status, String msg, String orderId);
}
