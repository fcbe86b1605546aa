/*
 * Reflection helpers that let OpenIdSDK use optional SDK classes without compile-time links.
 * classLoading turns a class name into the instance its public getInstance() returns. The invoke
 * methods then call a named public method on that instance, picking the overload from a flag or a
 * null argument. Reflection exceptions are swallowed and null stands for "not available", so
 * callers check for null rather than catching. hasRequestMethod separately probes whether
 * SmAntiFraud's option class offers setOrganization.
 */
package com.elvano.openid.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Tools {
    /**
     * Returns null for an empty name, a class that cannot be loaded, a class without a public
     * no-argument getInstance, or an invoke that fails. The result is cast to OpenIdBaseSDK, so
     * getInstance must return an instance of that type.
     */
    public static OpenIdBaseSDK classLoading(String className) {
        OpenIdBaseSDK sdk = null;
        if (!TextUtils.isEmpty(className)) {
            //按类名加载类，并通过其 getInstance 获取实例
            Class sdkClass = null;
            try {
                sdkClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                return sdk;
            }
            Method getInstanceMethod = null;
            try {
                getInstanceMethod = sdkClass.getMethod("getInstance");
            } catch (NoSuchMethodException e) {
                return sdk;
            }
            try {
                // For a static getInstance the receiver argument is ignored, so passing the Class
                // object works. If getInstance were an instance method, invoke would throw
                // IllegalArgumentException, which is caught and leaves sdk null.
                sdk = (OpenIdBaseSDK) getInstanceMethod.invoke(sdkClass);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            }
        }
        return sdk;
    }

    /**
     * Probes by name through reflection, so the check works even when the class is absent at
     * runtime. It returns false if either SmOption or its setOrganization(String) cannot be found.
     */
    public static boolean hasRequestMethod(){
        //检查是否存在设置Organization函数
        boolean isMethodExist = false;

        try {
            Class clazz = Class.forName("com.ishumei.smantifraud.SmAntiFraud$SmOption");
            if (clazz != null) {
                // getMethod throws NoSuchMethodException rather than returning null, so reaching
                // the next line already means the method exists.
                Method method = clazz.getMethod("setOrganization", String.class);
                isMethodExist = (method != null);
            }
        } catch (ClassNotFoundException e) {
            Log.d("", "hasRequestMethod,没找到 SmAntiFraud.SmOption 这个类");
        } catch (NoSuchMethodException e) {
            Log.d("", "hasRequestMethod,没找到 SmAntiFraud.SmOption.setOrganization这个方法");
        }
        return isMethodExist;
    }

    /**
     * @param sdk          实例类
     * @param context      上下文
     * @param invoke_name  执行方法名
     * @param listener     监听变量，默认null
     * @return Object invoke_name 执行结果, 未执行返回 null
     */
    public static Object invokeOaid(Object sdk, Context context, String invoke_name, OnOpenIdCallback listener) {
        Object result = null;
        Method method = null;
        // A null sdk, as returned by a failed classLoading, short-circuits to null, so callers can
        // chain the two calls without a check.
        if (sdk == null) {
            return result;
        }
        try {
            // 实例中存在 invoke_name方法  拿到了这个方法的引用
            if (listener != null) {
                // The listener decides the signature: non-null looks up name(Context,
                // OnOpenIdCallback), null looks up name(Context). getMethod finds only public
                // methods, so a matching non-public method counts as absent.
                method = sdk.getClass().getMethod(invoke_name, Context.class, OnOpenIdCallback.class);
            } else {
                method = sdk.getClass().getMethod(invoke_name, Context.class);
            }
            if (method != null) {
                if (listener != null) {
                    result = method.invoke(sdk, context, listener);
                } else {
                    result = method.invoke(sdk, context);
                }
            }
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
            // 传入参数和method定义的参数不相符，抛出这个异常
        } catch (InvocationTargetException e) {
            // 被调用的类内部出现异常，抛出这个异常
        }
        // Every caught exception leaves result null, so a method that exists and returns null
        // cannot be told apart from a failure.
        return result;
    }

    /**
     * @param sdk          实例类
     * @param context      上下文，为空时调用无参方法
     * @param gameId       游戏ID
     * @param invoke_name  执行方法名
     * @return Object invoke_name 执行结果
     */
    public static Object invokeShumeiId(Object sdk, Context context, String gameId, String invoke_name) {
        Object result = null;
        Method method = null;
        if (sdk == null) {
            return result;
        }
        try {
            // 实例中存在 invoke_name方法  拿到了这个方法的引用
            if (context != null) {
                // With a context the target must take (Context, String) and receives gameId. A
                // null context selects the no-argument overload, and gameId is then dropped.
                method = sdk.getClass().getMethod(invoke_name, Context.class, String.class);
            } else {
                method = sdk.getClass().getMethod(invoke_name);
            }
            if (method != null) {
                if (context != null) {
                    result = method.invoke(sdk, context, gameId);
                } else {
                    result = method.invoke(sdk);
                }
            }
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
            // 传入参数和method定义的参数不相符，抛出这个异常
        } catch (InvocationTargetException e) {
            // 被调用的类内部出现异常，抛出这个异常
        }
        return result;
    }

    /**
     * @param sdk     实例类
     * @param context 上下文
     * @param use_oa_id   作为 Boolean 参数传给被调用的方法
     * @param use_msa_initialize    true : 调用带 Boolean 参数的方法 ; false : 只传入上下文
     * @param invoke_name 执行方法名
     * @return Object invoke_name 执行结果
     */
    public static Object invokeElvanoId(Object sdk, Context context, boolean use_oa_id, boolean use_msa_initialize, String invoke_name) {
        Object result = null;
        Method method = null;
        if (sdk == null) {
            return result;
        }
        // Besides the reflection exceptions, the final catch of Throwable swallows any other
        // exception or error, so this method returns null instead of throwing.
        try {
            // 实例中存在 invoke_name方法  拿到了这个方法的引用
            if (use_msa_initialize) {
                // getMethod matches parameter types exactly, so the target must declare a Boolean
                // object parameter. A method taking primitive boolean is not found, and result
                // stays null.
                method = sdk.getClass().getMethod(invoke_name, Context.class, Boolean.class);
            } else {
                method = sdk.getClass().getMethod(invoke_name, Context.class);
            }
            if (method != null) {
                if (use_msa_initialize) {
                    // use_oa_id is autoboxed to Boolean here. It is read only on this branch, so
                    // when use_msa_initialize is false its value has no effect.
                    result = method.invoke(sdk, context, use_oa_id);
                } else {
                    result = method.invoke(sdk, context);
                }
            }
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
            // 传入参数和method定义的参数不相符，抛出这个异常
        } catch (InvocationTargetException e) {
            // 被调用的类内部出现异常，抛出这个异常
        } catch (Throwable e) {
        }
        return result;
    }
}
