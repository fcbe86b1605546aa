/*
 * Relays push events from the implementations back to the host through the push module's listener,
 * tagging every event with the module name "push".
 */
package com.elvano.bcore.module.push;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;

public class PushCallback {

    PushCallback() {}

    public static final PushCallback getInstance() {
        return PushCallbackHolder.mInstance;
    }

    /**
     * When PushModule has no listener set, the event is dropped with only a warning, and nothing
     * is queued for later delivery.
     */
    public void normalCallback(String method, String param) {
        BCoreLog.d("normalCallback: " + method + ", "  + param);
        OnModuleListener listener = PushModule.getInstance().getModuleListener();
        if (listener != null) {
            listener.onModule("push", method, param);
        } else {
            BCoreLog.w("module listener is null, push callback invalid");
        }
    }

    public void pushCallback(String param) {
        normalCallback("receiveRemoteNotification", param);
    }

}
