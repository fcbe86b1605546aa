/*
 * Keeps one registry of SDK modules and fans the host's calls out to them. attachBaseContext reads
 * the asset config once, fills ConfigHandler and BCoreUrls, and registers the built-in config and
 * elvano modules; it then creates and attaches each configured module. appOnCreate and init
 * follow, each guarding itself, and init calls both earlier steps first so a host may skip them.
 * Every later call goes through mModuleCache filtered by mForbid, so a forbid must be set before
 * the call it should block.
 */
package com.elvano.bcore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.module.config.ConfigModule;
import com.elvano.bcore.module.config.ElvanoModule;
import com.elvano.bcore.utils.ClassUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the modules by name. The SDK config (CONFIG_FILE in the app's assets) is read once, at
 * attachBaseContext or else at init: its "modules" object maps each name to its section, whose
 * "class" names the module's class; "config", "url_type" and "urls" go to ConfigHandler and
 * BCoreUrls. A forbidden module gets no further calls.
 */
public class BCoreModuleManager {
    private static final String CONFIG_FILE = "bcore_config.json";

    /**
     * Insertion order is call order: config and elvano first, then configured modules as they were
     * put. Putting a name already present, such as a section named "config", replaces the module
     * but keeps its first position.
     */
    private final Map<String, BCoreModule> mModuleCache = new LinkedHashMap<>();
    /**
     * Names only; a forbidden module stays in mModuleCache and is skipped at each call. Nothing
     * here removes a name.
     */
    private final Set<String> mForbid = new HashSet<>();
    /**
     * Separate once-only flags for attachBaseContext and appOnCreate, since init calls both again.
     */
    private boolean mAttached = false;
    private boolean mCreated = false;

    /**
     * Holder class: the JVM creates the instance once, on first use of getInstance, under
     * class-initialisation locking.
     */
    private static class InstanceImpl {
        private static final BCoreModuleManager mInstance = new BCoreModuleManager();
    }

    public static BCoreModuleManager getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes reach every later dispatch.
     */
    public Map<String, BCoreModule> getModuleCache() {
        return mModuleCache;
    }

    public void setModuleForbid(String moduleName) {
        BCoreLog.w("module forbidden: " + moduleName);
        mForbid.add(moduleName);
    }

    /**
     * A fresh list on each call, so a module forbidden while a loop runs still gets that loop's
     * call.
     */
    private List<BCoreModule> modules() {
        List<BCoreModule> list = new ArrayList<>();
        for (Map.Entry<String, BCoreModule> e : mModuleCache.entrySet()) {
            if (!mForbid.contains(e.getKey())) {
                list.add(e.getValue());
            }
        }
        return list;
    }

    public void attachBaseContext(Application application, Context context) {
        if (mAttached) {
            return;
        }
        mAttached = true;
        JSONObject config = JsonUtils.parseObject(readAsset(context, CONFIG_FILE));
        ConfigHandler.getInstance().setConfig(config.getJSONObject("config"));
        BCoreUrls.getInstance().setConfig(config.getIntValue("url_type"), config.getJSONArray("urls"));
        // The built-ins go in before the configured modules so they lead every dispatch. They get
        // no attachBaseContext from the loop below unless the modules section names them too.
        mModuleCache.put("config", ConfigModule.getInstance());
        mModuleCache.put("elvano", ElvanoModule.getInstance());
        JSONObject moduleSections = config.getJSONObject("modules");
        if (moduleSections != null) {
            // The first pass only creates modules, so every configured module is cached before any
            // is attached. A class ClassUtils cannot give as a BCoreModule is logged and left out,
            // and the second pass skips its name.
            for (String name : moduleSections.keySet()) {
                JSONObject section = moduleSections.getJSONObject(name);
                BCoreModule module = ClassUtils.getInstance(section.getString("class"), BCoreModule.class);
                if (module == null) {
                    BCoreLog.e("module " + name + " not found: " + section.getString("class"));
                } else {
                    mModuleCache.put(name, module);
                }
            }
            for (String name : moduleSections.keySet()) {
                // Each module gets its own section as JSON text, e.g.
                // {"class":"...","app_id":"..."}. A name forbidden before this call is never
                // attached.
                if (mModuleCache.containsKey(name) && !mForbid.contains(name)) {
                    mModuleCache.get(name).attachBaseContext(application, context, moduleSections.getJSONObject(name).toJSONString());
                }
            }
        }
    }

    private static String readAsset(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read gives -1 at end of stream and never 0 for this non-empty buffer, so > 0 stops
            // only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            BCoreLog.e("SDK config " + name + " not found in assets");
            return "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }

    public void appOnCreate(Context context) {
        if (mCreated) {
            return;
        }
        mCreated = true;
        for (BCoreModule module : modules()) {
            module.appOnCreate(context);
        }
    }

    /**
     * Starts every module. A host that did not call attachBaseContext and appOnCreate gets them
     * here, with the activity's application.
     */
    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        // The application serves as both application and base context; both calls return at once
        // if the host already made them.
        attachBaseContext(activity.getApplication(), activity.getApplication());
        appOnCreate(activity.getApplication());
        for (BCoreModule module : modules()) {
            module.init(activity, params, listener);
        }
    }

    /**
     * Returns null both for a missing or forbidden module and when the function itself answers
     * null, so callers cannot tell these apart by the result alone.
     */
    public Object invoke(String moduleName, String funcName, Map<String, Object> params) {
        BCoreModule module = mModuleCache.get(moduleName);
        if (module == null || mForbid.contains(moduleName)) {
            BCoreLog.w("module " + moduleName + " is not configured or forbidden, " + funcName + " not called");
            return null;
        }
        return module.callFunction(funcName, params);
    }

    /** Hands a module's result to every module, as "module.function". */
    public void onInnModuleCallback(boolean isInner, String moduleName, String funcName, String result) {
        BCoreLog.d("onInnModuleCallback inner=" + isInner + ": " + moduleName + ", " + funcName);
        for (BCoreModule module : modules()) {
            // Every non-forbidden module, the source included, gets a key like
            // "collectsdk.getClientId" and must ignore keys it does not handle.
            module.onModuleCallback(moduleName + "." + funcName, result);
        }
    }

    public void resetActivity(Activity activity) {
        for (BCoreModule module : modules()) {
            module.resetActivity(activity);
        }
    }

    /**
     * Every module sees every request code, so each must check for its own codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BCoreModule module : modules()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (BCoreModule module : modules()) {
            module.onConfigurationChanged(newConfig);
        }
    }

    public void onDestroy() {
        for (BCoreModule module : modules()) {
            module.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (BCoreModule module : modules()) {
            module.onNewIntent(intent);
        }
    }

    public void onPause() {
        for (BCoreModule module : modules()) {
            module.onPause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BCoreModule module : modules()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart() {
        for (BCoreModule module : modules()) {
            module.onRestart();
        }
    }

    public void onResume() {
        for (BCoreModule module : modules()) {
            module.onResume();
        }
    }

    /**
     * All modules write into the same Bundle, so their keys share one namespace and must not
     * clash.
     */
    public void onSaveInstanceState(Bundle outState) {
        for (BCoreModule module : modules()) {
            module.onSaveInstanceState(outState);
        }
    }

    public void onStart() {
        for (BCoreModule module : modules()) {
            module.onStart();
        }
    }

    public void onStop() {
        for (BCoreModule module : modules()) {
            module.onStop();
        }
    }
}
