/*
 * Stand-in for the local push plug-in (not served): alias, tags and registration id answered from
 * PushClient; local notifications scheduled with AlarmManager (LocalPushReceiver shows them) and
 * their identifiers kept in SharedPreferences so that they can be removed later.
 */
package com.elvano.pushsdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.elvano.bcore.module.push.LocalPushBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LocalPush extends LocalPushBase {
    private static final String PREFS = "elvano_local_push";
    private static final String IDS = "identifiers";
    private Context mContext;

    @Override
    public void attachBaseContext(Application application, Context context, String extr) {
        mContext = context;
    }

    @Override
    public void init(Activity activity, Map<String, String> params) {
        mContext = activity.getApplicationContext();
    }

    private static String text(Map<String, Object> params, String key) {
        Object value = params == null ? null : params.get(key);
        return value == null ? "" : value.toString();
    }

    @Override
    public void getBinduser(Map<String, Object> params) {
        PushClient.answer("getBinduser", PushClient.alias != null, "alias", "alias", PushClient.alias);
    }

    @Override
    public void deleteUser(Map<String, Object> params) {
        PushClient.alias = null;
        PushClient.answer("deleteUser", true, "alias deleted", "alias", null);
    }

    /** params "tags": comma-separated. */
    @Override
    public void addTags(Map<String, Object> params) {
        for (String tag : text(params, "tags").split(",")) {
            if (!tag.trim().isEmpty()) {
                PushClient.tags.add(tag.trim());
            }
        }
        answerTags("addTags");
    }

    @Override
    public void deleteTags(Map<String, Object> params) {
        for (String tag : text(params, "tags").split(",")) {
            PushClient.tags.remove(tag.trim());
        }
        answerTags("deleteTags");
    }

    @Override
    public void cleanAllTags(Map<String, Object> params) {
        PushClient.tags.clear();
        answerTags("cleanAllTags");
    }

    @Override
    public void getTagsWithResult(Map<String, Object> params) {
        answerTags("getTagsWithResult");
    }

    private void answerTags(String method) {
        PushClient.answer(method, true, "tags", "tags", new ArrayList<>(PushClient.tags));
    }

    @Override
    public void getRegistrationId(Map<String, Object> params) {
        String id = PushClient.registrationId;
        PushClient.answer("getRegistrationId", id != null, id == null ? "not registered" : "registered",
                "registrationId", id);
    }

    @Override
    public void addLocalNotification(Map<String, Object> params) {
        String identifier = text(params, "identifier");
        long fireDate;
        try {
            fireDate = Long.parseLong(text(params, "fireDate"));
        } catch (NumberFormatException e) {
            fireDate = -1;
        }
        if (TextUtils.isEmpty(identifier) || fireDate < 0 || mContext == null) {
            PushClient.answer("addLocalNotification", false, "identifier and fireDate are needed", "identifier", identifier);
            return;
        }
        Intent intent = intent(mContext, identifier)
                .putExtra("alertTitle", text(params, "alertTitle"))
                .putExtra("alertBody", text(params, "alertBody"));
        PendingIntent operation = PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, fireDate, operation);
        Set<String> ids = ids(mContext);
        ids.add(identifier);
        saveIds(mContext, ids);
        PushClient.answer("addLocalNotification", true, "scheduled at " + fireDate, "identifier", identifier);
    }

    /** params "identifier". */
    @Override
    public void deleteLocalNotification(Map<String, Object> params) {
        String identifier = text(params, "identifier");
        boolean known = mContext != null && cancel(mContext, identifier);
        PushClient.answer("deleteLocalNotification", known, known ? "deleted" : "no such notification",
                "identifier", identifier);
    }

    @Override
    public void deleteAllLocalNotifications(Map<String, Object> params) {
        ArrayList<String> deleted = new ArrayList<>();
        if (mContext != null) {
            for (String identifier : ids(mContext)) {
                cancel(mContext, identifier);
                deleted.add(identifier);
            }
        }
        PushClient.answer("deleteAllLocalNotifications", true, "deleted", "identifiers", deleted);
    }

    private static boolean cancel(Context context, String identifier) {
        Set<String> ids = ids(context);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent(context, identifier),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (operation != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
            operation.cancel();
        }
        forget(context, identifier);
        return ids.contains(identifier);
    }

    /** The alarm's intent: one per identifier (its data), for LocalPushReceiver. */
    static Intent intent(Context context, String identifier) {
        return new Intent(context, LocalPushReceiver.class).setData(Uri.fromParts("localpush", identifier, null))
                .putExtra("identifier", identifier);
    }

    static void forget(Context context, String identifier) {
        Set<String> ids = ids(context);
        ids.remove(identifier);
        saveIds(context, ids);
    }

    private static Set<String> ids(Context context) {
        return new HashSet<>(prefs(context).getStringSet(IDS, new HashSet<>()));
    }

    private static void saveIds(Context context, Set<String> ids) {
        prefs(context).edit().putStringSet(IDS, ids).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
