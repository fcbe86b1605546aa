/*
 * Builds the form parameters for the platform's payment, order, login-check and user-agreement
 * endpoints, sends them through BCoreHttp and turns the JSON replies into callback results or
 * stored preferences. The asynchronous calls return at once, and their results reach an
 * IOrderCallback, an IVerifyCallback or the PlatformCallback singleton. The order-list and consume
 * calls instead return the reply string from sendSync directly. Shared inputs come from the
 * ConfigHandler, PlatformData, PlatformModule and BCoreUrls singletons, so those must be set up
 * before any method here is called.
 */
package com.mellerel.bcore.platform.internal;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.mellerel.bcore.platform.PlatformCallback;
import com.mellerel.bcore.platform.PlatformHandler;
import com.mellerel.bcore.platform.PlatformModule;
import com.mellerel.bcore.platform.internal.callback.IOrderCallback;
import com.mellerel.bcore.platform.internal.callback.IVerifyCallback;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.framework.constant.PreferenceTools;
import com.elvano.android.framework.CryptUtils;
import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.base.BCoreHttp.BCoreHttpListener;
import com.elvano.bcore.base.BCoreHttp.BCoreHttpMethod;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.module.stat.StatsInternal;
import com.elvano.bcore.utils.AppUtils;
import com.elvano.bcore.utils.EncryptUtils;
import com.elvano.bcore.utils.ProgressBarUtil;
import com.elvano.bcore.utils.UesBase64;
import com.elvano.bcore.utils.UesUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

public class PlatformHttp {

	/**
	 * Shorter overload that passes null language, region and currency, so the full overload leaves
	 * those three keys out of the request.
	 */
	public static void getOrderId(float amount, String userId, String sdkId,
                                  String serverId, int channelId, String deviceData, String productId,
                                  String productName, String roleId, String time, String customData,
                                  IOrderCallback callback) {
		getOrderId(amount, userId, sdkId, serverId, channelId, deviceData,
				productId, productName, roleId, time, customData, null, null, null, callback);
	}

	/**
	 * Posts the order request to the order-ID URL list and reports through the callback; a null
	 * callback means the reply is parsed and logged only.
	 */
	public static void getOrderId(float amount, String userId, String sdkId,
			String serverId, int channelId, String deviceData, String productId,
			String productName, String roleId, String time, String customData,
			String language, String region, String currency,
			IOrderCallback callback) {
		BCoreLog.d("getOrderId");

		// 拼接http参数
		Map<String, String> payParam = new HashMap<String, String>();
		payParam.put("user_id", userId);
		payParam.put("osdk_conf_id", ConfigHandler.getInstance().getConfigInfo(
                "osdk_conf_id", ""));
		payParam.put("payment_sdk_id", sdkId);
		payParam.put("server_id", serverId);
		// Optional keys are added only when non-empty, so the server never sees an empty language,
		// region or currency.
		if(!TextUtils.isEmpty(language))
			payParam.put("language", language);
		if(!TextUtils.isEmpty(region))
			payParam.put("region", region);
		if(!TextUtils.isEmpty(currency))
			payParam.put("currency", currency);
		// A channelId of 0 means "not given": the channel is then read from the current activity,
		// otherwise the number is sent as text, for example 12 becomes "12".
		payParam.put("channel_id", channelId == 0 ? AppUtils
				.getChannelId(PlatformModule.getInstance().getActivity()) : String
				.valueOf(channelId));
		payParam.put("amount", String.valueOf(amount));
		payParam.put("device_id", deviceData);
        payParam.put("version", "1.0");
        payParam.put("product_id", productId);
        payParam.put("product_name", productName);
        payParam.put("game_role_id", roleId);
        payParam.put("time", time);
		payParam.put("custom_data",customData);
		// The device data string is Base64-encoded from its platform-default bytes before being
		// sent as "data".
		String encodeData = CryptUtils.base64Encode(AppUtils.getDeviceData()
				.getBytes());
		payParam.put("data", encodeData);

		// scheme_id is sent only when the config holds a non-empty value for it.
		if (!ConfigHandler.getInstance().getConfigInfo("scheme_id", "").equals(""))
			payParam.put("scheme_id", ConfigHandler.getInstance().getConfigInfo(
					"scheme_id", ""));

		BCoreLog.d("payParam=" + payParam.toString());
		String[] url = BCoreUrls.getInstance().getOrderIDUrls();
		BCoreLog.d("getOrderId: 拼接http参数结束，开始http请求");
		// callback返回请求状态：错误码status和错误信息或者orderID
		new BCoreHttp().send(BCoreHttpMethod.POST, url, payParam,
				new BCoreHttpListener() {
					@Override
					public void onResult(String json) {
						// 解析static msg orderid
						int status = -140;
						String msg = "";
						String orderId = "";
						try {
							JSONObject jObject = new JSONObject(json);
							BCoreLog.d("getOrderId: 开始解析static msg orderid");
							status = jObject.getInt("status");
							// Only status 1 yields an orderId; any other status leaves orderId
							// empty and reads the server's msg instead.
							if (status != 1)// status!=1就返回错误信息
							{
								BCoreLog.d("getOrderId: 获取订单号失败");
								msg = jObject.getString("msg");
							} else {
								orderId = jObject.getString("orderId");// json解析成功了
							}
						} catch (JSONException e) {// 解析崩溃了也返回失败
							BCoreLog.d("getOrderId: 解析崩溃获取订单号失败");
							status = -140;// 获取订单失败
							msg = e.getMessage();
						}
						BCoreLog.d("json result :" + json + ",status=" + status
								+ ", msg=" + msg);// 打印返回status data
						if (callback != null) {
							BCoreLog.d("getOrderId: http回调");
							// The raw JSON goes to the callback whenever it is non-empty, even on
							// failure; msg is used only for an empty or null body. For example, a
							// reply of {"status":0,"msg":"x"} gives the callback (0, that whole
							// JSON, "").
							callback.onFinish(status, (!TextUtils.isEmpty(json)?json:msg), orderId);// 回调给cp结果
						}
					}
				});
	}

	/**
	 * 检查订单是否完成
	 */
	public static void orderFinishCheck(String orderId,String userId) {
		// The result goes to PlatformCallback.orderFinishCheckResult rather than to a
		// caller-supplied callback.
		BCoreLog.d("orderFinishCheck");

		// 拼接http参数
		Map<String, String> payParam = new HashMap<String, String>();
		payParam.put("order_id", orderId);
		payParam.put("user_id", userId);
		BCoreLog.d("Param=" + payParam.toString());

		new BCoreHttp().send(BCoreHttpMethod.GET, "https://qa.example/Api/Pays/Finish", payParam,new BCoreHttpListener() {
			public void onResult(String json)
			{
				try {
					JSONObject jObject = new JSONObject(json);
					BCoreLog.d("getOrderId: 开始解析static msg orderid");
					int status = jObject.getInt("status");
					// The server's "json" field is passed on as a string, so it must be a string
					// or a value that getString can turn into one.
					String orderInfo = jObject.getString("json");
					PlatformCallback.getInstance().orderFinishCheckResult(orderInfo, status);
				} catch (Throwable e) { // 解析崩溃了也返回失败
					PlatformCallback.getInstance().orderFinishCheckResult("JSON数据解析失败", 0);
				}
			};
		});
	}

	/**
	 * 登录校验
	 *
	 * @param uid
	 *            用户ID
	 * @param token
	 *            token
	 * @param verifyCallback
	 *            校验返回结果后的回调
	 */
    public static void loginVerify(String uid, final String token,
                                   IVerifyCallback verifyCallback) {
        // Shows the progress bar by default.
        loginVerify(uid, token, verifyCallback, true);
    }

	/**
	 * 登录校验
	 *
	 * @param token
	 *            token
	 * @param verifyCallback
	 *            校验返回结果后的回调
	 * @param uid
	 *            用户ID
	 */
	public static void loginVerify(String uid, final String token,
                                   IVerifyCallback verifyCallback, boolean showProgressBar) {
		BCoreLog.d("loginVerify");

		// Both stats reports are sent before the request, so each login check is counted even if
		// the request fails.
		StatsInternal.getInstance().report("LoginVerify", "调用登录验证接口",
                uid, PlatformData.getInstance().getStatsData());

        StatsInternal.getInstance().reportMelleRelFunnel("LoginVerify", "1",
                "调用登录验证接口", PlatformData.getInstance().getFunnelStatsData());

        // Copied into final locals so the anonymous listener can read them.
        final boolean finalShowProgressBar = showProgressBar;
        final IVerifyCallback callback = verifyCallback;

		BCoreLog.d("loginVerify: 打开progressBar");
        // The bar is shown only when requested, and the listener hides it under the same flag so a
        // show is never left without a hide.
        if (finalShowProgressBar)
		    ProgressBarUtil.showProgressBar(PlatformModule.getInstance().getActivity());// 请求打开progressBar

		// 拼接http参数
		BCoreLog.d("loginVerify: 开始拼接http参数");
		Map<String, String> loginParam = new HashMap<String, String>();
		loginParam.put("user_id", uid);
		loginParam.put("token", token);
		String encodeData = CryptUtils.base64Encode(AppUtils.getDeviceData().getBytes());
		loginParam.put("data", encodeData);
		BCoreLog.d("loginParam user_id=" + uid);

		String[] url = BCoreUrls.getInstance().getLoginVerifyUrls();
		BCoreLog.d("loginVerify: 拼接完毕，开始http请求");
        // The game id from the stats data is sent as an X-Game-Id header alongside the form body.
        Map<String, String> headers = new HashMap<String, String>();
        String gameId = PlatformData.getInstance().getStatsData().get("game_id");
        headers.put("X-Game-Id", gameId);
        new BCoreHttp().send(BCoreHttpMethod.POST, url, headers, loginParam,
                new BCoreHttpListener() {

                    @Override
                    public void onResult(String json) {
                        // 解析static msg
                        int status = -123;
                        String msg = "";
                        try {
                            JSONObject jObject = new JSONObject(json);
                            BCoreLog.d("loginVerify: 开始解析static msg");
                            status = jObject.getInt("status");
                            msg = jObject.getString("msg");
                        } catch (Exception e) {
                            msg = Log.getStackTraceString(e);
                            BCoreLog.d("loginVerify: 登录验证失败");
                            status = -123;
                        }

                        // The progress bar is hidden before the callback runs, for success and
                        // failure alike.
                        if (finalShowProgressBar)
                            ProgressBarUtil.hideProgressBar(PlatformModule
                                    .getInstance().getActivity());

                        // On success the callback receives the whole JSON reply instead of the msg
                        // field.
                        if (status == 1) {
                            BCoreLog.d("loginVerify: 登录验证成功");
                            msg = json;
                        } else if (status == 429) {
                            // This needs a non-null activity from PlatformModule at the time the
                            // reply arrives.
                            PlatformModule.getInstance().getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    AppUtils.showDialog("", "获取登录状态频率过高，请1分钟之后再次尝试, http://login.example/Api/UserLoginHold/detail", new DialogCallback() {

                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onConfirm() {
                                        }
                                    });
                                }
                            });

                        }

                        if (callback != null) {
                            BCoreLog.d("loginVerify: 开始调用httpcallback");
                            callback.onFinish(status, msg);// 回调给cp结果
                        }
                        BCoreLog.d("loginVerify: 关闭progressBar");
                    }
		});
    }

	/**
	 * Asks the first HTTPS base URL for the order list with the current account, server and role,
	 * and returns the raw reply, or null when no HTTPS URL is configured.
	 */
	public static String getOrderList(String gameId, String configId) {
		BCoreLog.d("getOrderList");
		String[] httpsUrls = BCoreUrls.getInstance().getHttpsUrls();
		if (httpsUrls != null && httpsUrls.length > 0) {
			StringBuffer reqUrl = new StringBuffer();
			reqUrl.append(httpsUrls[0]);
			reqUrl.append("/Api/Enquiry/getOrderList_C");
			Map<String, String> payParam = new HashMap<String, String>();

			GameParams gameParams = PlatformData.getInstance().getGameData();
			payParam.put("gameId", gameId);
			payParam.put("sdkId", PlatformHandler.getInstance().getLoginSdkId());
			payParam.put("configId", configId);
			payParam.put("userId", gameParams.getAccountId());
			payParam.put("serverId", gameParams.getServerId());
			payParam.put("roleId", gameParams.getRoleId());

			// The timestamp is in whole seconds, for example 1700000000123 ms becomes
			// "1700000000".
			payParam.put("time", ((System.currentTimeMillis())/1000)+"");

			return new BCoreHttp().sendSync(BCoreHttpMethod.POST,
					reqUrl.toString(), payParam);
		}
		return null;
	}

	/**
	 * Same parameters as getOrderList plus orderId, sent to the finish-order path; it returns the
	 * raw reply, or null without an HTTPS URL.
	 */
	public static String consumeOrder(String gameId, String configId,
			String orderId) {
		BCoreLog.d("consumeOrder");
		String[] httpsUrls = BCoreUrls.getInstance().getHttpsUrls();
		if (httpsUrls != null && httpsUrls.length > 0) {
			StringBuffer reqUrl = new StringBuffer();
			reqUrl.append(httpsUrls[0]);
			reqUrl.append("/Api/Enquiry/finishOrder_C");
			Map<String, String> payParam = new HashMap<String, String>();

			GameParams gameParams = PlatformData.getInstance().getGameData();
			payParam.put("gameId", gameId);
			payParam.put("sdkId", PlatformHandler.getInstance().getLoginSdkId());
			payParam.put("configId", configId);
			payParam.put("userId", gameParams.getAccountId());
			payParam.put("serverId", gameParams.getServerId());
			payParam.put("roleId", gameParams.getRoleId());
			payParam.put("orderId", orderId);
			payParam.put("time",((System.currentTimeMillis())/1000)+"");

			return new BCoreHttp().sendSync(BCoreHttpMethod.POST,
					reqUrl.toString(), payParam);
		}
		return null;
	}

	/**
	 * 用公钥分段RSA加密token，再拼接配置ID、渠道ID和时间戳后Base64编码
	 */
	public static String generateToken(String token) {
		BCoreLog.d("generateToken");
		PublicKey publicKey = UesUtils.getPublicKeyFromBase64String(PlatformConst.PUBLIC_KEY);
		String encryptedKey;
		try {
			int length = token.getBytes().length;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int blockIndex = 0;
			// 每段最多245字节
			for (int offset = 0; length - offset > 0; offset = blockIndex * 245) {
				byte[] block;
				if (length - offset > 245) {
					block = UesUtils.encryptRSAEx(token.getBytes("UTF-8"), offset, 245, publicKey);
				} else {
					block = UesUtils.encryptRSAEx(token.getBytes("UTF-8"), offset, length - offset, publicKey);
				}
				out.write(block, 0, block.length);
				blockIndex++;
			}
			byte[] encrypted = out.toByteArray();
			out.close();
			encryptedKey = UesBase64.encode(encrypted);
			BCoreLog.d("encryptedKey=" + encryptedKey);
		} catch (Exception e) {
			BCoreLog.w(Log.getStackTraceString(e));
			return "";
		}
		// The separator is "&", so the fields end up joined as one string before the outer Base64
		// step.
		String result = EncryptUtils.toBase64fromString(encryptedKey + "&"
				+ ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", "") + "&"
				+ AppUtils.getChannelId(PlatformModule.getInstance().getActivity()) + "&"
				+ System.currentTimeMillis() / 1000L);
		BCoreLog.d("token=" + result);
		return result;
	}

	/**
	 * @Description: 协议请求
	 */
	public static void getUserAgreementUrl(final Activity activity) {

		// Fetches the privacy-policy version at most once per 24 hours (86400000 ms), keyed on the
		// stored "date_timeStamp".
		BCoreLog.d("getUserAgreementUrl");
		// 偏好设置记录来获取协议的时间
		long currentTimeMillis = System.currentTimeMillis();
		long timeStamp = PreferenceTools.getLong(activity, "date_timeStamp");
		// A stored value of -1 forces a fetch, as does any gap of a day or more since the last
		// successful one.
		if (timeStamp == -1 || currentTimeMillis - timeStamp >= 86400000L) {
			String[] url = BCoreUrls.getInstance().getUserAgreementUrls();
			if (url != null && url.length > 0) {
				Map<String, String> params = new HashMap<String, String>();
				new BCoreHttp().send(BCoreHttpMethod.GET, url, params,
						new BCoreHttpListener() {

							@Override
							public void onResult(String json) {
								BCoreLog.d("getUserAgreementUrl: http回调");
								try {
									JSONObject jObject = new JSONObject(json);// 请求结果封装起来
									int status = jObject.getInt("status");
									String msg = jObject.getString("msg");
									BCoreLog.d("getUserAgreementUrl: " + msg);
									// "policy" is read before the game-specific check, so a reply
									// without it throws and nothing is stored, even when a game
									// entry exists.
									JSONObject policy = jObject.getJSONObject("policy");

									int version;

									String gameId = ConfigHandler.getInstance().getConfigInfo("yz_game_id", "");
									// A "game_<yz_game_id>" entry, when present, overrides the
									// general policy version.
									if (jObject.has("game_" + gameId)) {
										version = jObject.getJSONObject("game_" + gameId).getInt("version");
									} else {
										version = policy.getInt("version");
									}
									// Preferences are written only for status 1, so a failed reply
									// leaves the timestamp untouched and the next call fetches
									// again.
									if (status == 1) {

										BCoreLog.d("getUserAgreementUrl success");
										int oldPrivacyVersion = PreferenceTools.getInt(activity, "privacyVersion40");
										// Only a higher version is saved. "hasNewPA" is set only
										// when an earlier positive version was already stored, so
										// the first version ever fetched does not mark a new
										// agreement.
										if (version > oldPrivacyVersion) {
											PreferenceTools.saveInt(activity, "privacyVersion40", version);
											if (oldPrivacyVersion > 0)
												PreferenceTools.saveBoolean(activity, "hasNewPA", true);
										}
										// 保存当前时间
										long currentTimeMillis = System.currentTimeMillis();
										// Recording the time here restarts the 24-hour window only
										// after a successful status-1 reply.
										PreferenceTools.saveLong(activity, "date_timeStamp",
												currentTimeMillis);

									}
								} catch (Exception e) {
									// Any parse or key error is logged and swallowed, and the
									// timestamp stays as it was.
									BCoreLog.d("获取用户隐私失败:" + Log.getStackTraceString(e));
								}
							}
						});
			}

		} else {
			BCoreLog.d("无需获取userAgreement ");
		}

	}

}
