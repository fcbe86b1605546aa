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
	ModuleCallbackListener(MelleRelHandler sdkhandler){
		owner=sdkhandler;
	}
	@Override
	public void onModule(String modulename, String funcname, String result) {
		// Without a listener nothing else runs either, not even the inner callback or reports.
		if (owner.mMelleRelListener != null) {
			BCoreLog.i("callback SDKListener: " + modulename + ", " + funcname);
			BCoreLog.v("result: " + result);
			// This result never reaches the game; it goes back in as platform.googleRefundOrder
			// with param googleRefundOrderResult.
			if (modulename.equals("platform") &&  funcname.equals("getGoogleRefundOrder")){
				Map<String,Object> params = new HashMap<>();
				params.put("googleRefundOrderResult", result);
				MelleRel.invoke("platform","googleRefundOrder",params);
			} else {
				owner.mMelleRelListener.onMelleRel(modulename, funcname, result);
				BCoreModuleManager.getInstance().onInnModuleCallback(MelleRelHandler.isAllCallback,modulename,funcname,result);
				owner.mellerelTrask(modulename, funcname, result);			
			}
		} else {
			BCoreLog.e("SDKListener is null, callback invalid");
		}
	}

	/**
	 * Inner results never reach the game listener.
	 */
	@Override
	public void onModuleInner(String modulename, String funcname, String result) {
		BCoreModuleManager.getInstance().onInnModuleCallback(MelleRelHandler.isInnerCallback, modulename,funcname,result);
	}
}
