/*
 * Receives the manager's two callback streams for the singleton handler. Public results need the
 * game listener set by init; without it they are only logged and not tracked. Inner results skip
 * the game listener entirely.
 */
package com.mellerel.openapi;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.OnModuleListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes module results: game listener first, then the inner callback, then MelleRel's own ad and
 * risk reports.
 */
class ModuleCallbackListener implements OnModuleListener{
	final MelleRelHandler owner;
	ModuleCallbackListener(MelleRelHandler handler){
		owner=handler;
	}
	@Override
	public void onModule(String moduleName, String funcName, String result) {
		if (owner.mMelleRelListener != null) {
			BCoreLog.i("callback SDKListener: " + moduleName + ", " + funcName);
			BCoreLog.v("result: " + result);
			// This platform result is not passed to the game listener; it is wrapped as
			// googleRefundOrderResult and sent back into the platform module as a
			// googleRefundOrder call.
			if (moduleName.equals("platform") &&  funcName.equals("getGoogleRefundOrder")){
				Map<String,Object> params = new HashMap<>();
				params.put("googleRefundOrderResult", result);
				MelleRel.invoke("platform","googleRefundOrder",params);
			} else {
				owner.mMelleRelListener.onMelleRel(moduleName, funcName, result);
				BCoreModuleManager.getInstance().onInnModuleCallback(MelleRelHandler.isAllCallback,moduleName,funcName,result);
				owner.mellerelTrask(moduleName, funcName, result);			
			}
		} else {
			BCoreLog.e("SDKListener is null, callback invalid");
		}
	}

	@Override
	public void onModuleInner(String moduleName, String funcName, String result) {
		BCoreModuleManager.getInstance().onInnModuleCallback(MelleRelHandler.isInnerCallback, moduleName,funcName,result);
	}
}
