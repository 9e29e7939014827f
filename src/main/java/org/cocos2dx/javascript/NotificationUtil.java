/*
 * Receives the broadcasts scheduled by AlarmUtil and posts a high-priority notification from their
 * title, msg and code extras. Tapping it brings AppActivity forward.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.indiejoy.mergeheroes.R;

public class NotificationUtil extends BroadcastReceiver {

    private String channelId = "channel";
    private String channelName = "channelName";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android 8.0 and later require a channel; creating one that already exists with this id
        // keeps the existing channel, so doing it on every alarm is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManger.createNotificationChannel(channel);
        }

        String title = intent.getStringExtra("title");
        String msg = intent.getStringExtra("msg");
        // A missing code falls back to 0. The code serves both as the tap intent's request code
        // and as the notification id, so a new alarm with the same code replaces the shown
        // notification.
        int code = intent.getIntExtra("code", 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);

        Intent notifyIntent = new Intent(context.getApplicationContext(), AppActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing AppActivity at the top of its task instead
        // of stacking a new one.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingNotify = PendingIntent.getActivity(context.getApplicationContext(), code, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Log.i("MERGE", "@@ Extra. title="+title+ " msg=" + msg);
        builder.setContentTitle(title)
                .setContentText(msg)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentIntent(pendingNotify);

        // id값은
        // 정의해야하는 각 알림의 고유한 int값
        notificationManger.notify(code, builder.build());
    }
}
