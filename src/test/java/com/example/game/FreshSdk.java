/*
 * Builds a class loader over target/classes that defines its own copies of one package's classes
 * and delegates everything else to the test's loader. attach then uses that copy to create a
 * module by reflection, feed it a config section, and read the forbidden-name set from the copy's
 * own module manager. State the copy changes stays away from the instance the other tests share.
 */
package com.example.game;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * A fresh copy of the SDK's classes (their own singletons) in a class loader that can hide
 * classes, for start-up paths that would change the shared manager.
 */
public class FreshSdk extends URLClassLoader {
    private final List<String> mHidden;

    public FreshSdk(String... hidden) throws Exception {
        super(new URL[]{new File("target/classes").toURI().toURL()}, FreshSdk.class.getClassLoader());
        mHidden = Arrays.asList(hidden);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Checked before any delegation, so a hidden name fails even for classes the parent could
        // load. A class's references resolve through the loader that defined it, so hiding only
        // affects classes defined here.
        if (mHidden.contains(name)) {
            throw new ClassNotFoundException(name);
        }
        if (!name.startsWith("com.elvano.")) {
            return super.loadClass(name, resolve);
        }
        // Names under this prefix are never delegated. Each is defined from target/classes once
        // per loader, under the class-loading lock, and fails to load if it is not there.
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            return loaded != null ? loaded : findClass(name);
        }
    }

    /** Creates the module, hands it its config section and answers the names the manager forbids. */
    @SuppressWarnings("unchecked")
    public Set<String> attach(String moduleClass, String section) throws Exception {
        Constructor<?> constructor = loadClass(moduleClass).getDeclaredConstructor();
        constructor.setAccessible(true);
        Object module = constructor.newInstance();
        // The application and context are passed as null; only the section string reaches the
        // module.
        module.getClass().getMethod("attachBaseContext", Application.class, Context.class, String.class)
                .invoke(module, null, null, section);
        Object manager = loadClass("com.elvano.bcore.base.BCoreModuleManager").getMethod("getInstance").invoke(null);
        Field forbid = manager.getClass().getDeclaredField("mForbid");
        forbid.setAccessible(true);
        return (Set<String>) forbid.get(manager);
    }
}
