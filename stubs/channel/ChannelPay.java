/*
 * Stand-in for a channel's billing service, the plug-in behind the platform's new pay interface
 * (as main pay or as a "changepay" substitute). A pay gets an order id from the server
 * (PlatformHttp.getOrderId) and then stays unpaid, unless a test has called setPaid(true): then
 * the order, found among the user's open orders, is finished at the server and the pay succeeds.
 * It keeps and logs every call it gets.
 */
package channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONArray;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.DeviceUtil;
import com.mellerel.bcore.platform.PlatformCallback;
import com.mellerel.bcore.platform.PlatformModule;
import com.mellerel.bcore.platform.channel.IPlatformPay;
import com.mellerel.bcore.platform.internal.PlatformConst;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.PlatformHttp;
import com.mellerel.bcore.platform.internal.callback.IOrderCallback;
import com.mellerel.bcore.platform.internal.data.GameParams;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelPay implements IPlatformPay {
    /** Every call, in order, with its arguments when it has any. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private Map<String, String> mParams = Collections.emptyMap();
    private volatile boolean mPaid = false;

    private void record(String call) {
        BCoreLog.d("channel pay: " + call);
        calls.add(call);
    }

    /** The user pays the next order in the billing page; without this call it stays unpaid. */
    public void setPaid(boolean paid) {
        mPaid = paid;
    }

    /** The entry's "sdk_id" is the payment_sdk_id of its orders. */
    @Override
    public void init(Activity activity, Map<String, String> params) {
        record("init " + params);
        mParams = params;
    }

    @Override
    public void pay(float price, String productId, String productName, String productDesc,
                    String pointRate, String pointName, String orderTitle, String payExtra, int channelId) {
        record("pay " + price + " " + productId + " " + payExtra + " " + channelId);
        final boolean paid = mPaid;
        mPaid = false;
        GameParams game = PlatformData.getInstance().getGameData();
        Map<String, String> payData = PlatformData.getInstance().getPayData();
        PlatformHttp.getOrderId(price, game.getOsdkUserId(), mParams.get("sdk_id"), game.getServerId(), channelId,
                DeviceUtil.getDeviceId(PlatformModule.getInstance().getActivity()), productId, productName,
                game.getRoleId(), String.valueOf(System.currentTimeMillis() / 1000), payExtra,
                payData.get("language"), payData.get("region"), payData.get("currency"),
                new IOrderCallback() {
                    @Override
                    public void onFinish(int status, String msg, String orderId) {
                        if (status != 1) {
                            PlatformCallback.getInstance().payResult(msg, PlatformConst.PAY_ORDER_FAIL, orderId);
                        } else if (!paid) {
                            PlatformCallback.getInstance().payResult("not paid", PlatformConst.PAY_FAIL, orderId);
                        } else {
                            finish(orderId);
                        }
                    }
                });
    }

    /** On the HTTP thread: finishes the paid order at the server if it is one of the user's open orders. */
    private void finish(String orderId) {
        String gameId = ConfigHandler.getInstance().getGameId();
        String confId = ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", "");
        JSONArray open = JsonUtils.parseObject(PlatformHttp.getOrderList(gameId, confId)).getJSONArray("orders");
        for (int i = 0; open != null && i < open.size(); i++) {
            if (orderId.equals(open.getJSONObject(i).getString("order_id"))) {
                JSONObject done = JsonUtils.parseObject(PlatformHttp.consumeOrder(gameId, confId, orderId));
                boolean ok = done.getIntValue("status") == 1;
                PlatformCallback.getInstance().payResult(ok ? "paid" : done.getString("msg"),
                        ok ? PlatformConst.SUCCESS : PlatformConst.PAY_FAIL, orderId);
                return;
            }
        }
        PlatformCallback.getInstance().payResult("order " + orderId + " is not open", PlatformConst.PAY_FAIL, orderId);
    }

    @Override
    public void onEnterGame() {
        record("onEnterGame");
    }

    @Override
    public void onCreateRole() {
        record("onCreateRole");
    }

    @Override
    public void onLevelUp() {
        record("onLevelUp");
    }

    @Override
    public void openMainPage() {
        record("openMainPage");
    }

    @Override
    public void otherFunction(String name, String params) {
        record("otherFunction " + name + " " + params);
    }

    @Override
    public void onModuleCallback(String function, String result) {
        record("onModuleCallback " + function);
    }

    @Override
    public void onStart() {
        record("onStart");
    }

    @Override
    public void onRestart() {
        record("onRestart");
    }

    @Override
    public void onResume() {
        record("onResume");
    }

    @Override
    public void onPause() {
        record("onPause");
    }

    @Override
    public void onStop() {
        record("onStop");
    }

    @Override
    public void onDestroy() {
        record("onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        record("onNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        record("onSaveInstanceState");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        record("onConfigurationChanged");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult " + requestCode);
    }
}
