/*
 * Stand-in for the local push plug-in's receiver (not served): when a local notification's alarm
 * fires it shows the notification. The game declares it in its manifest.
 */
package com.elvano.pushsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class LocalPushReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        String identifier = intent.getStringExtra("identifier");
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
                .setContentTitle(intent.getStringExtra("alertTitle"))
                .setContentText(intent.getStringExtra("alertBody"))
                .setAutoCancel(true);
        manager.notify(String.valueOf(identifier).hashCode(), builder.build());
        LocalPush.forget(context, identifier);
    }
}
