/*
 * Names the push module and the function names a caller passes to it. Each value must match a
 * plug-in method name exactly, including case, because ClassUtils.invoke looks methods up by that
 * exact text.
 */
package com.elvano.bcore.module.mobpush;

/**
 * The push module's name and the names of its functions.
 */
public class BcorePushConst {
    public static final String MODULE_NAME = "push";
    public static final String REGISTERPUSH = "registerPush";
    public static final String BINDUSER = "bindUser";
    /**
     * The lower-case "u" matches LocalPushBase.getBinduser. Changing either one alone makes the
     * call log "has no function" and return null.
     */
    public static final String GETBINDUSER = "getBinduser";
    public static final String DELETEUSER = "deleteUser";
    public static final String ADDLOCALNOTIFICATION = "addLocalNotification";
    /**
     * The constant's name differs from its value. The value is what must match
     * LocalPushBase.deleteLocalNotification.
     */
    public static final String REMOVELOCALNOTIFICATION = "deleteLocalNotification";
    public static final String CLEARLOCALNOTIFICATIONS = "deleteAllLocalNotifications";
    public static final String ADDTAGS = "addTags";
    public static final String DELETETAGS = "deleteTags";
    public static final String CLEANTAGS = "cleanAllTags";
    public static final String GETTAGS = "getTagsWithResult";
    public static final String GETREGISTRATIONID = "getRegistrationId";
}
