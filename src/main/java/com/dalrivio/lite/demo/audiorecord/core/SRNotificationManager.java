/*
 * Builds and posts the single recording notification that RecSdkService uses to run in the
 * foreground. A lazily created singleton builds a RemoteViews notification with a stop button from
 * NoticationReceiver and, while RecSdkManager reports recording, the elapsed time formatted by
 * DateTimeUtils. Starting, updating and removing all use the same id tId, so updates replace the
 * foreground notification in place and removal clears it.
 */
package com.dalrivio.lite.demo.audiorecord.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.dalrivio.lite.R;

class SRNotificationManager {
    /**
     * On Android O and later each notification is posted to this channel; it is created again on
     * every build with the same id, which Android accepts for an existing channel.
     */
    private static final String channelId = "1";
    private final static String TAG = "SRNotificationManager";
    private static SRNotificationManager manager;
    /**
     * Shared id for start, update and cancel; all three must use the same value or an old
     * notification is left behind.
     */
    private static int tId = 1;
    private static final String CHANNEL_ONE_NAME = "AudioRecord";

    public static SRNotificationManager getInstance() {
        // Created on first use and then reused for the rest of the process.
        if (manager == null) {
            manager = new SRNotificationManager();
        }
        return manager;
    }

    private Notification getNotification(Context context, int nDuration) {
        String contentText = context.getString(R.string.velite_audio_notification_info);
        Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
        builder.setContentTitle(contentText)
                .setSmallIcon(context.getApplicationInfo().icon);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.velite_audio_layout_nitification);
        remoteViews.setOnClickPendingIntent(R.id.notification_stop, NoticationReceiver.createStopIntent(context));
        // API 24 added setCustomContentView; older versions use setContent instead.
        if (Build.VERSION.SDK_INT >= 24) {//向上兼容，新增加的属性，需要进行版本判断
            builder.setCustomContentView(remoteViews);
        } else {
            builder.setContent(remoteViews);
        }
        // The recording row is hidden when not recording, so the first foreground notification,
        // built in onCreate with duration 0, shows no time.
        if (RecSdkManager.isRecording()) {
            remoteViews.setViewVisibility(R.id.recordLayout, View.VISIBLE);
            remoteViews.setTextViewText(R.id.notification_duration, DateTimeUtils.stringForMillisecondTime(nDuration, false, true));
        } else {
            remoteViews.setViewVisibility(R.id.recordLayout, View.GONE);
        }
        builder.setAutoCancel(false);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setVibrate(new long[]{-1});
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Minimum importance, no lights, no badge and secret lock-screen visibility keep the
            // notification low-key and off the lock screen.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            builder.setChannelId(channelId);
        }
        Notification notification = builder.build();
        // This keeps the DEFAULT_LIGHTS set on the builder, so the built notification carries
        // no default sound.
        notification.defaults = Notification.DEFAULT_LIGHTS;
        return notification;
    }

    /**
     * 更新通知
     */
    public void updateNotification(Context context, int nDuration) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with tId replaces the foreground notification from startNotification instead of
        // adding a second one.
        manager.notify(tId, getNotification(context, nDuration));
    }

    /**
     * 启动前台服务并显示通知
     */
    public void startNotification(Service service, int nDuration) {
        // RecSdkService calls this from onCreate, so the service is in the foreground before any
        // recording starts.
        service.startForeground(tId, getNotification(service, nDuration));
    }

    /**
     * 移除通知
     */
    public void removeNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // RecSdkService calls this in onDestroy after stopForeground.
        manager.cancel(tId);
    }

}
