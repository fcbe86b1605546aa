/*
 * Serves as the app-facing entry into the module manager: a process-wide singleton that forwards
 * initialization, lifecycle and invoke calls to BCoreModuleManager only after confirming that
 * class loads. Successful platform results are then turned into ad-tracking and risk-report calls.
 * init(Activity, ...) must run first, since it stores the game listener and registers the
 * ModuleCallbackListener, whose onModule delivers results to that listener and then calls
 * mellerelTrask. The cached load flag, the listener and the last checkPAStatus code persist across
 * calls.
 */
package com.mellerel.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.framework.data.GameData;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.base.OnModuleListener;

import java.util.HashMap;
import java.util.Map;

public class MelleRelHandler {
	/**
	 * First argument of onInnModuleCallback: onModuleInner passes isInnerCallback, which is true,
	 * and onModule passes isAllCallback, which is false.
	 */
	static boolean isInnerCallback =true;
	static boolean isAllCallback = false;
	/**
	 * Set only by init(Activity, ...) with a non-null activity; while null, module results are
	 * only logged.
	 */
	OnMelleRelListener mMelleRelListener;
	/**
	 * Field initializer with this, so it exists before init hands it to BCoreModuleManager.
	 */
	private OnModuleListener mModuleListener = new ModuleCallbackListener(this);
	/**
	 * Last successful checkPAStatus code seen by mellerelAdTrask; starting at 0 makes the first
	 * success differ.
	 */
	private int checkPAStatusCode = 0;
	private boolean isBCoreLoaded = false;

	/**
	 * Holder class: mInstance is created on the first getInstance call, and JVM class
	 * initialization runs that once.
	 */
	private static class InstanceImpl {
		private static final MelleRelHandler mInstance = new MelleRelHandler();
	}

	public static MelleRelHandler getInstance() {
		return InstanceImpl.mInstance;
	}

	MelleRelHandler() {

	}
	/**
	 * Base64.DEFAULT decode, then a string in the platform charset; malformed input throws
	 * IllegalArgumentException, which the caller's inner catch turns into an early return.
	 */
	private String deBase64fromString(String str){
		return new String(Base64.decode(str, Base64.DEFAULT));
	}

	/**
	 * Once the lookup succeeds the flag stays true; a failed lookup is logged and retried on the
	 * next call.
	 */
	private boolean init() {
		if (!isBCoreLoaded) {
			try{
				Class.forName("com.elvano.bcore.base.BCoreModuleManager");
				isBCoreLoaded = true;
			}catch(ClassNotFoundException e){
				BCoreLog.e("BCoreModuleManager ClassNotFoundException, unable to continue! please check whether to import bcore.jar");
				isBCoreLoaded = false;
			}
		}
 		return isBCoreLoaded;
	}
	
 
	/**
	 * Same check as init(), but on failure it also reports code -5 to the game listener under the
	 * caller's names, so a blocked invoke still produces a callback.
	 */
	private boolean initInvoke(String moduleName, String funcName){
		if (!isBCoreLoaded) {
			try{
				Class.forName("com.elvano.bcore.base.BCoreModuleManager");
				isBCoreLoaded = true;
			}catch(ClassNotFoundException e){
				BCoreLog.e("BCoreModuleManager ClassNotFoundException, unable to continue!");
				isBCoreLoaded = false;
				if (mMelleRelListener != null) {
					JSONObject json = new JSONObject();
					json.put("code", -5);
					json.put("msg", "BCoreModuleManager ClassNotFoundException, please check for BaseCore.jar !");
					BCoreLog.d("callback SDKListener: " + moduleName + ", " + funcName);
					BCoreLog.v("result: " + json.toJSONString());
					mMelleRelListener.onMelleRel(moduleName, funcName, json.toJSONString());
				} else {
					BCoreLog.e("SDKListener is null, callback invalid");
				}
			}
		}
		return isBCoreLoaded;
	}
	
	/**
	 * Reports risk only for a platform login when the module cache is null or has a risk entry.
	 * The result must parse to code 1, and any parse or decode error ends the method quietly; null
	 * game data also skips the report.
	 */
	private void supersdRiskTrask(String moduleName, String funcName, String result) {
		try {
			Map moduleCache=BCoreModuleManager.getInstance().getModuleCache();
			if ("platform".equals(moduleName)&&(moduleCache==null||moduleCache.containsKey("risk"))) {
				if ( !TextUtils.isEmpty(funcName) &&funcName .equals("login")) {
					int code ;
					String ip = "";
					try {
						JSONObject json = JsonUtils.parseObject(result);
						BCoreLog.d( "supersdRiskTrask()... ,json = " + json.toString());
						code = json.getIntValue("code");
						if (1 != code) {
							BCoreLog.d( "supersdRiskTrask()... is not success,funcName = " + funcName+" ,code = "+code);
							return;
						}
						// osdk_ticket is a Base64-encoded JSON that carries the login IP
						JSONObject jsonData = JsonUtils.parseObject(json.getString("data"));
						String token = deBase64fromString(jsonData.getString("osdk_ticket"));
						BCoreLog.d("supersdRiskTrask()... token = " + token);
						JSONObject tokenJson = JsonUtils.parseObject(token);
						BCoreLog.d("supersdRiskTrask()... tokenJson = " + tokenJson.toString());
						ip = tokenJson.getString("ip");
						BCoreLog.d("supersdRiskTrask()... ip = " + ip);
					} catch (Exception e) {
						e.printStackTrace();
						BCoreLog.d( "supersdRiskTrask()...  is catch Exception,funcName = " + funcName);
						return;
					}
					GameParams gameData = PlatformData.getInstance().getGameData();
					BCoreLog.d( "supersdRiskTrask()... ready use risk,funcName = " + funcName);
					if (gameData != null) {
						BCoreLog.d("supersdRiskTrask()... gameData is not null,funcName = " + funcName);
						Map<String, String> params = new HashMap<>();
						params.put("account", gameData.getOsdkUserId());
						params.put("token_ip", ip);
						params.put("is_foreign", BCoreUrls.getInstance().isForeign() ? "1" : "0");
						MelleRel.invoke("risk", "reportRisk", params);

					}
				}
			} else {
				BCoreLog.d("supersdRiskTrask()... mModuleCache = "+moduleCache);
				BCoreLog.d("supersdRiskTrask()... 非渠道模块(moduleName="+moduleName+") or 没有配置风控,supersdk内部不调用风控事件");
				return;
			}

		} catch (Exception e) {
			BCoreLog.d("supersdRiskTrask()... 风控模块上报异常");
		}
	}

	/**
	 * Ad events go out only for platform results outside foreign mode, when the cache is null or
	 * has an advert entry, and only if the result parses to code 1. funcName then picks the event:
	 * init, checkPAStatus (deduplicated), or login and exit, which need game data.
	 */
	private void mellerelAdTrask(String moduleName, String funcName, String result) {
		Map moduleCache=BCoreModuleManager.getInstance().getModuleCache();
		if (!BCoreUrls.getInstance().isForeign()&&"platform".equals(moduleName)&&(moduleCache==null||moduleCache.containsKey("advert"))) {
			int code;
			try {
				JSONObject json = JsonUtils.parseObject(result);
				code = json.getIntValue("code");
				if (1 != code) {
					BCoreLog.d( "回调状态失败,supersdk内部不调用广告事件,funcName = " + funcName + " ,code = " + code);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				BCoreLog.d( "回调状态解析异常,supersdk内部不调用广告事件,funcName = " + funcName);
				return;
			}
			GameData gameData = PlatformData.getInstance().getGameData().convert();
			BCoreLog.d( "supersdk内部调用广告事件,funcName = " + funcName + " ,gameData = " + gameData);
			if (gameData != null) {
				BCoreLog.d( "supersdk内部调用广告事件,funcName = " + funcName + " ,gameData = " + gameData.getMap().toString());
			}
			if (!TextUtils.isEmpty(funcName) && funcName.equals("init")) {
				Map<String, String> params = new HashMap<>();
				params.put("event_id", "ad_open");
				params.put("extendKey", "ad_open");
				params.put("mellerelAdKey", "mellerel");
				MelleRel.invoke("advert", "track", params);
			} else if (!TextUtils.isEmpty(funcName) && funcName.equals("checkPAStatus") && checkPAStatusCode != code) {
				BCoreLog.d("supersdk内部调用广告事件,checkPAStatusCode = " + checkPAStatusCode + " ,code = " + code);
				checkPAStatusCode = code;
				Map<String, String> params = new HashMap<>();
				params.put("event_id", "ad_checkpa_open");
				params.put("extendKey", "ad_checkpa_open");
				params.put("mellerelAdKey", "mellerelCheckPA");
				MelleRel.invoke("advert", "track", params);
			} else if (!TextUtils.isEmpty(funcName) && funcName.equals("login") && gameData != null) {
				Map<String, String> params = new HashMap<>();
				params.put("event_id", "ad_login");
				params.put("osdk_user_id", gameData.getAccountId());
				params.put("serverId", gameData.getServerId());
				// An empty role level is sent as "0"; roleCareer falls back to "-1" when the map
				// has no professionid.
				params.put("level", TextUtils.isEmpty(gameData.getRoleLevel()) ? "0" : gameData.getRoleLevel());
				params.put("roleId", gameData.getRoleId());
				params.put("roleType", "-1");
				if (gameData.getMap() != null && gameData.getMap().containsKey("professionid")) {
					params.put("roleCareer", gameData.getData("professionid", "-1"));
				} else {
					params.put("roleCareer", "-1");
				}
				params.put("roleName", gameData.getRoleName());
				params.put("extendKey", "ad_login");
				params.put("mellerelAdKey", "mellerel");
				MelleRel.invoke("advert", "track", params);
			} else if (!TextUtils.isEmpty(funcName) && funcName.equals("exit") && gameData != null) {
				Map<String, String> params = new HashMap<>();
				params.put("event_id", "ad_exit");
				params.put("osdk_user_id", gameData.getAccountId());
				params.put("serverId", gameData.getServerId());
				params.put("level", TextUtils.isEmpty(gameData.getRoleLevel()) ? "0" : gameData.getRoleLevel());
				params.put("roleId", gameData.getRoleId());
				params.put("roleType", "-1");
				if (gameData.getMap() != null && gameData.getMap().containsKey("professionid")) {
					params.put("roleCareer", gameData.getData("professionid", "-1"));
				} else {
					params.put("roleCareer", "-1");
				}
				params.put("roleName", gameData.getRoleName());
				params.put("extendKey", "ad_exit");
				params.put("mellerelAdKey", "mellerel");
				MelleRel.invoke("advert", "track", params);
			}
		} else {
			BCoreLog.d("mModuleCache = "+moduleCache);
			BCoreLog.d( "游戏 or 非渠道模块(moduleName="+moduleName+") or 没有配置广告,supersdk内部不调用广告事件");
			return;
		}

	}
	
	/**
	 * ModuleCallbackListener calls this after the game listener has the result; the ad step runs
	 * before the risk step.
	 */
	final void mellerelTrask(String moduleName, String funcName, String result){
		mellerelAdTrask(moduleName,funcName,result);
		supersdRiskTrask(moduleName, funcName, result);
	}

	/**
	 * This and the lifecycle forwarders below call through only when init() confirms the manager
	 * class loaded; otherwise the call is dropped after the error log.
	 */
	public void appOnCreate(Context context) {
		if (init()) {
			BCoreModuleManager.getInstance().appOnCreate(context);
		}
	}

	public void attachBaseContext(Context context) {
		if (init()) {
			BCoreModuleManager.getInstance().attachBaseContext(null,context);
		}
	}

	/**
	 * A missing manager returns silently, a null listener throws NullPointerException, and a null
	 * activity is logged and leaves the listener unset; only with both present is the manager
	 * initialized.
	 */
	public void init(Activity activity, Map<String, String> configParams, OnMelleRelListener melleRelListener) {
		if (init()) {
			if (melleRelListener == null) {
				 throw new NullPointerException("SDKListener is null");
			} else if (activity == null) {
				BCoreLog.e("activity is null, please check!");
			} else {
				mMelleRelListener = melleRelListener;
				BCoreModuleManager.getInstance().init(activity,configParams,mModuleListener);
			}
		}
	}

	/**
	 * Returns null when the class is missing (after the -5 callback) or either name is empty.
	 * Params are copied into a new Map<String, Object> so any value type fits the manager's
	 * signature; null becomes an empty map.
	 */
	public Object invoke(String moduleName, String functionName, Map<String, ? extends Object> functionParams) {
		Object result = null;
		if (initInvoke(moduleName, functionName)) {
			if (TextUtils.isEmpty(moduleName)) {
				BCoreLog.e("invoke moduleName is empty, please check!");
			} else if (TextUtils.isEmpty(functionName)) {
				BCoreLog.e("invoke funcName is empty, please check!");
			} else {
				Map<String,Object> map = new HashMap<String, Object>();
				if (functionParams != null && !functionParams.isEmpty()) {
					for (Map.Entry<String, ? extends Object> e : functionParams.entrySet()) {
						map.put(e.getKey(), e.getValue());
					}
				}
				result = BCoreModuleManager.getInstance().invoke(moduleName,functionName,map);
			}
		}
		return result;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (init()) {
			BCoreModuleManager.getInstance().onActivityResult(requestCode,resultCode,data);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (init()) {
			BCoreModuleManager.getInstance().onConfigurationChanged(newConfig);
		}
	}

	public void onDestroy() {
		if (init()) {
			BCoreModuleManager.getInstance().onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		if (init()) {
			BCoreModuleManager.getInstance().onNewIntent(intent);
		}
	}

	public void onPause() {
		if (init()) {
			BCoreModuleManager.getInstance().onPause();
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (init()) {
			BCoreModuleManager.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

	public void onRestart() {
		if (init()) {
			BCoreModuleManager.getInstance().onRestart();
		}
	}

	public void onResume() {
		if (init()) {
			BCoreModuleManager.getInstance().onResume();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (init()) {
			BCoreModuleManager.getInstance().onSaveInstanceState(outState);
		}
	}

	public void onStart() {
		if (init()) {
			BCoreModuleManager.getInstance().onStart();
		}
	}

	public void onStop() {
		if (init()) {
			BCoreModuleManager.getInstance().onStop();
		}
	}
	
	public void resetActivity(Activity activity) {
		BCoreModuleManager.getInstance().resetActivity(activity);
	}
}
