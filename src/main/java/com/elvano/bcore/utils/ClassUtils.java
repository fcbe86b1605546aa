/*
 * Backs the name-based dispatch the modules use. getInstance turns a class name into an object of
 * an expected type, preferring a static getInstance singleton over a new instance. invoke finds a
 * method by name on an object and calls it with the params map, with nothing, or with one
 * converted value. Both log their failures and return null instead of throwing, so callers must
 * check for null.
 */
package com.elvano.bcore.utils;

import com.elvano.bcore.base.BCoreLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Reflection for modules and plug-ins: creating a class by name, and calling a function by name.
 */
public class ClassUtils {

    /**
     * The class's static getInstance(), or else a new instance from its no-argument constructor;
     * null when the class is missing or is not a type.
     */
    public static <T> T getInstance(String className, Class<T> type) {
        try {
            // Class.forName also runs the class's static initialization when it first loads the
            // class.
            Class<?> clazz = Class.forName(className);
            // Checks the type before creating anything, so a class of the wrong type is never
            // instantiated.
            if (!type.isAssignableFrom(clazz)) {
                BCoreLog.e(className + " is not a " + type.getName());
                return null;
            }
            try {
                // getDeclaredMethod looks only at this class and only at the no-argument form, so
                // an inherited getInstance is not used.
                Method getInstance = clazz.getDeclaredMethod("getInstance");
                // A non-static getInstance is ignored, and the code falls through to the
                // constructor.
                if (Modifier.isStatic(getInstance.getModifiers())) {
                    getInstance.setAccessible(true);
                    // type.cast throws ClassCastException when the singleton is of another type.
                    // The catch below turns that into null.
                    return type.cast(getInstance.invoke(null));
                }
            } catch (NoSuchMethodException e) {
                // no singleton: the constructor below
            }
            // Throws NoSuchMethodException when there is no no-argument constructor, which also
            // ends in null.
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return type.cast(constructor.newInstance());
        } catch (Throwable e) {
            BCoreLog.w("getInstance failed: " + className, e);
            return null;
        }
    }

    /**
     * Calls target's method of that name: with the params map, with no argument, or with the map's
     * first value for a single other parameter (open(boolean)). Answers its result, or null when
     * there is no such method or it failed.
     */
    public static Object invoke(Object target, String moduleName, String methodName, Map<String, Object> params) {
        if (target == null) {
            BCoreLog.w(moduleName + " has no implementation for " + methodName);
            return null;
        }
        // Walks from the runtime class up through its superclasses, so a subclass's method is
        // found before a base class's method of the same name.
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                // Methods with two or more parameters are skipped. Among same-named candidates,
                // the first one getDeclaredMethods lists is used, and that order is unspecified.
                if (!method.getName().equals(methodName) || method.getParameterTypes().length > 1) {
                    continue;
                }
                try {
                    // Lets private and package-private methods be called as well.
                    method.setAccessible(true);
                    if (method.getParameterTypes().length == 0) {
                        return method.invoke(target);
                    }
                    Class<?> param = method.getParameterTypes()[0];
                    // isAssignableFrom(Map.class) also accepts an Object parameter, so a method
                    // taking Object receives the whole map.
                    if (param.isAssignableFrom(Map.class)) {
                        return method.invoke(target, params);
                    }
                    // Takes whichever value the map's iterator yields first, so the chosen value
                    // is predictable only for a one-entry map.
                    Object value = params == null || params.isEmpty() ? null : params.values().iterator().next();
                    return method.invoke(target, convert(value, param));
                } catch (Throwable e) {
                    BCoreLog.w(moduleName + "." + methodName + " failed", e);
                    return null;
                }
            }
        }
        BCoreLog.w(moduleName + " has no function " + methodName);
        return null;
    }

    /**
     * With {"open": "true"}, open(boolean) gets true. With {"n": 5L} an int parameter gets 5, and
     * "7" gets 7. A null value gives false for boolean because String.valueOf(null) is "null"; for
     * int it throws NumberFormatException, which invoke catches.
     */
    private static Object convert(Object value, Class<?> type) {
        String text = String.valueOf(value);
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(text);
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(text);
        }
        // Any other type gets the value when it already fits and its text otherwise: 42 for a
        // String parameter becomes "42".
        return value == null || type.isInstance(value) ? value : text;
    }
}
