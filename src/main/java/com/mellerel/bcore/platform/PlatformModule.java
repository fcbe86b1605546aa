/*
 * Connects the platform module to the host module framework: each lifecycle callback is logged and
 * passed to the PlatformHandler singleton, and callFunction sends named calls to it by reflection.
 * Results go back to the module listener by three paths. moduleCallback queues them on a
 * background HandlerThread with a 150 ms delay, while moduleCallbackNoDelay and onModuleinner post
 * them to the current activity's UI thread. init must run before callFunction, which checks
 * isInit, and before moduleCallback, which uses the handler that init creates.
 */
package com.mellerel.bcore.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.lang.reflect.Method;
import java.util.Map;

public class PlatformModule extends BCoreModule
{
	/**
	 * Cleared in onPause and set again in onResume; it starts true, so the module counts as
	 * resumed before the first pause.
	 */
	boolean resumed = true;

    /**
     * Bound in init to the looper of the "platformcallback" thread and null until then, so
     * moduleCallback needs init to have run first.
     */
    private Handler mHandler;

	/**
	 * Package-private, so code outside this package gets the shared instance through getInstance.
	 */
	PlatformModule()
	{
	}

	public static final PlatformModule getInstance()
	{
		return PlatformModuleHolder.mInstance;
	}

	public void appOnCreate(Context context)
	{
		BCoreLog.d("applicationOnCreate");
        PlatformHandler.getInstance().appOnCreate(context.getApplicationContext());
	}

	public void attachBaseContext(Application application, Context context, String info)
	{
		BCoreLog.d("attachBaseContext");
		PlatformHandler.getInstance().attachBaseContext(context, info);
	}

	public Object callFunction(String name, Map<String, Object> params)
	{
		BCoreLog.d("callFunction");
		if(!isInit()) {
			BCoreLog.w("platform module uninit, please init");
			return null;
		}

		// Methods declared on the handler itself win; otherwise the handler supplies the target object
		Method[] methods = PlatformHandler.getInstance().getClass().getDeclaredMethods();
		// getDeclaredMethods includes private methods but not inherited ones, and only the name is
		// compared, not the parameter types, so a name declared only on a superclass goes to
		// getFuncClass instead.
		for(int i = 0; i < methods.length; i++)
			if(methods[i].getName().equals(name))
				return ClassUtils.invoke(PlatformHandler.getInstance(), "platform", name, params);

		// When no declared method matches, getFuncClass(name) chooses the target object, and the
		// same name and params are invoked on it.
		return ClassUtils.invoke(PlatformHandler.getInstance().getFuncClass(name), "platform", name, params);
	}

	public String getModuleName()
	{
		return "platform";
	}

	public String getModuleVersion()
	{
		return "4.5.4";
	}

    @Override
    public void init(final Activity activity, Map<String, String> map, OnModuleListener listener) {
		super.init(activity, map, listener);
		BCoreLog.d("init");

        // Any URL type other than 0 shows a short toast naming the first URL from BCoreUrls before
        // setup goes on.
        if (BCoreUrls.getInstance().mUrlType != 0) {
            Toast.makeText(activity,"当前网络受到控制,首先链接为："+BCoreUrls.getInstance().getFirstUrl(), Toast.LENGTH_SHORT).show();
        }
        // Each call to init starts a new thread and replaces mHandler; nothing here quits a thread
        // created by an earlier call.
        HandlerThread handlerThread = new HandlerThread("platformcallback");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());

        // closeLogo receives the init map before the handler's own init runs with the activity.
        PlatformHandler.getInstance().closeLogo(map);
        PlatformHandler.getInstance().init(activity);
	}

	public boolean moduleCallback(String functionName, String result) {
		BCoreLog.d("moduleCallback: " + functionName + ", " + result);
        // Returns false without queuing anything when no listener is registered; true means only
        // that the callback was queued, not that it was delivered.
        if (mModuleListener == null) {
            BCoreLog.w("modulelistener is null, callback failed");
            return false;
        }
        // The runnable runs on the background thread, not the UI thread, about 150 ms after it is
        // posted.
        mHandler.postDelayed(new CallbackRunnable(functionName, result),150);
		return true;
	}
	public boolean moduleCallbackNoDelay(String functionName, String result){
		BCoreLog.d("moduleCallback: " + functionName + ", " + result);
		if(mModuleListener == null) {
			BCoreLog.w("modulelistener is null, callback failed");
			return false;
		}else {
			// Unlike moduleCallback, this path needs a live activity: a null or finishing activity
			// returns false and the result is dropped.
			Activity activity = getInstance().getActivity();
			if(activity != null && !activity.isFinishing()) {
				activity.runOnUiThread(new CallbackRunnableNoDelay(functionName, result));
				return true;
			}
			return false;
		}
	}
    /**
     * Stores the name and result when it is posted, but run reads mModuleListener only when it
     * executes, so it uses whichever listener is set at that moment.
     */
    class CallbackRunnable implements Runnable {
        private String functionName = "";
        private String result = "";
        CallbackRunnable(String functionName, String result){
            this.functionName = functionName;
            this.result = result;
        }

        @Override
        public void run() {
            BCoreLog.v("callback: " + functionName + ", " + result);
            mModuleListener.onModuleCallback("platform", functionName, result);
        }
    }
    
    /**
     * Its body is the same as CallbackRunnable's; only the thread it is posted to differs.
     */
    class CallbackRunnableNoDelay implements Runnable {
		private String functionName = "";
		private String result = "";
		CallbackRunnableNoDelay(String functionName, String result){
			this.functionName = functionName;
			this.result = result;
		}

		@Override
		public void run() {
			BCoreLog.v("callback: " + functionName + ", " + result);
			mModuleListener.onModuleCallback("platform", functionName, result);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		BCoreLog.d("onActivityResult");
		PlatformHandler.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration configuration)
	{
		BCoreLog.d("onConfigurationChanged");
		PlatformHandler.getInstance().onConfigurationChanged(configuration);
	}

	public void onDestroy()
	{
		BCoreLog.d("onDestroy");
		PlatformHandler.getInstance().onDestroy();
	}

	public void onModuleCallback(String function, String result)
	{
		// The superclass handles the callback first, then the handler receives the same function
		// and result.
		super.onModuleCallback(function, result);
		PlatformHandler.getInstance().onModuleCallback(function, result);
	}

    /**
     * Unlike the other two paths, this returns nothing and calls onModuleInner instead of
     * onModuleCallback; when the activity is null or finishing, the result is dropped without a
     * log line.
     */
    public void onModuleinner(final String functionName, final String result) {
        BCoreLog.d("moduleCallback: " + functionName + ", " + result);
        if(mModuleListener == null) {
            BCoreLog.w("modulelistener is null, callback failed");

        } else {

            Activity activity = getInstance().getActivity();
            if(activity != null && !activity.isFinishing())
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        BCoreLog.v("callback: " + functionName + ", " + result);
                        mModuleListener.onModuleInner("platform", functionName, result);
                    }

                });

        }
    }

    public void onNewIntent(Intent intent) {
		BCoreLog.d("onNewIntent");
		PlatformHandler.getInstance().onNewIntent(intent);
	}

	public void onPause()
	{
		BCoreLog.d("onPause");
		resumed = false;
		PlatformHandler.getInstance().onPause();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		BCoreLog.d("onRequestPermissionsResult");
		PlatformHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void onRestart()
	{
		BCoreLog.d("onRestart");
		PlatformHandler.getInstance().onRestart();
	}

	public void onResume()
	{
		BCoreLog.d("onResume");
		resumed = true;
		PlatformHandler.getInstance().onResume();
	}

	public void onSaveInstanceState(Bundle bundle)
	{
		BCoreLog.d("onSaveInstanceState");
		PlatformHandler.getInstance().onSaveInstanceState(bundle);
	}

	public void onStart()
	{
		BCoreLog.d("onStart");
		PlatformHandler.getInstance().onStart();
	}

	public void onStop()
	{
		BCoreLog.d("onStop");
		PlatformHandler.getInstance().onStop();
	}

	public void resetActivity(Activity activity)
	{
		// The superclass gets the new activity before the handler does.
		super.resetActivity(activity);
		PlatformHandler.getInstance().resetActivity(activity);
	}

}
