/*
 * Connects the tools module to the framework. A lazily created singleton forwards each function
 * name and its params by reflection to ToolsHandler's instance. It returns whatever that method
 * returns, or null when the name is unknown or the call fails.
 */
package com.elvano.bcore.module.tools;

import com.elvano.bcore.base.BCoreConst;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

/**
 * Module "tools": each call goes by name to ToolsHandler; the asynchronous results (client IP,
 * device check, store review) come back through this module's listener.
 */
public class ToolsModule extends BCoreModule {

    /**
     * Holder class: the instance is built on the first getInstance call, once, under the JVM's
     * class-initialization lock.
     */
    private static class InstanceImpl {
        private static final ToolsModule mInstance = new ToolsModule();
    }

    public static ToolsModule getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public Object callFunction(String name, Map<String, Object> params) {
        return ClassUtils.invoke(ToolsHandler.getInstance(), getModuleName(), name, params);
    }

    @Override
    public String getModuleName() {
        // Also used as the label in ClassUtils.invoke's warnings.
        return BCoreConst.BCORE_TOOLS;
    }

    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }
}
