/*
 * Stand-in for the basic services' local push receiver (not served): when the alarm that
 * BasicSDK.setLocalPush set fires, it shows the message as a notification. The game declares it in
 * its manifest for the action com.mystique.basic.LOCAL_PUSH.
 */
package com.mystique.basic.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class BasicPushReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "basic_local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Local push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(intent.getStringExtra("message"))
                .setAutoCancel(true);
        manager.notify(CHANNEL.hashCode(), builder.build());
    }
}
