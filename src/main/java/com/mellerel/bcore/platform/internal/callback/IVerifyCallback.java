package com.mellerel.bcore.platform.internal.callback;

/**
 * Receives the answer of PlatformHttp.loginVerify: the server's status (1 is success) and, on
 * success, the server's whole answer, otherwise its message.
 */
public interface IVerifyCallback {
    void onFinish(int status, String msg);
}
