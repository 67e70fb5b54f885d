/*
 * Builds and shows the single recording notification under id 1. The same id is used for
 * startForeground and for later updates, so each update replaces the foreground notification in
 * place. getNotification lays out a custom view whose start, stop and pause buttons fire
 * NoticationReceiver intents. It switches between an idle layout and a recording layout with pause
 * icon and elapsed time, based on RecSdkManager state. The instance is created on the first
 * getInstance call.
 */
package com.sr.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.sr.uisdk.R;
import com.sr.uisdk.ScreenRecordActivity;

class SRNotificationManager {
    private static final String TAG = "SRNotificationManager";
    private static final String channelId = "12";
    private static final String CHANNEL_ONE_NAME = "ScreenRecordVideo";
    private static SRNotificationManager manager = null;
    /**
     * Shared id, so notify, startForeground and cancel all address the same notification.
     */
    private static int tId = 1;

    public static SRNotificationManager getInstance() {
        if (manager == null) {
            manager = new SRNotificationManager();
        }
        return manager;
    }

    /**
     * Rebuilt from scratch on every call; the duration is shown only when RecSdkManager reports a
     * recording.
     */
    private Notification getNotification(Context context, int duration) {

        String str = context.getString(R.string.sr_notification_info);

        Notification.Builder m_builder = new Notification.Builder(context.getApplicationContext());
        m_builder.setContentTitle(str)
                .setSmallIcon(context.getApplicationInfo().icon);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_nitification);
        remoteViews.setOnClickPendingIntent(R.id.notification_start, NoticationReceiver.createStartIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notification_stop, NoticationReceiver.createStopIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notification_pause, NoticationReceiver.createPauseIntent(context));
        // setCustomContentView exists from API 24 (N); older systems use setContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            m_builder.setCustomContentView(remoteViews);
        } else {
            m_builder.setContent(remoteViews);
        }
        // While recording, the start button is hidden and the record controls are shown; the pause
        // button shows the resume icon while paused.
        if (RecSdkManager.isRecording()) {
            remoteViews.setViewVisibility(R.id.notification_start, View.GONE);
            remoteViews.setViewVisibility(R.id.recordLayout, View.VISIBLE);
            if (RecSdkManager.isPauseing()) {
                remoteViews.setImageViewResource(R.id.notification_pause, R.drawable.icon_notification_record_resume);
            } else {
                remoteViews.setImageViewResource(R.id.notification_pause, R.drawable.icon_notification_record_pause);
            }
            String strDuration = DateTimeUtils.stringForMillisecondTime(duration, false, true);
            remoteViews.setTextViewText(R.id.notification_duration, strDuration);
        } else {
            remoteViews.setViewVisibility(R.id.notification_start, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.recordLayout, View.GONE);
        }
        // Tapping the notification opens ScreenRecordActivity. FLAG_IMMUTABLE is required for
        // PendingIntents when targeting Android 12 and later.
        m_builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, ScreenRecordActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        m_builder.setAutoCancel(false);
        m_builder.setDefaults(Notification.DEFAULT_LIGHTS);
        m_builder.setVibrate(new long[]{-1});

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset it, so repeating this on
            // every update keeps the user's settings for the channel.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            m_builder.setChannelId(channelId);
        }
        Notification ntf = m_builder.build();
        // Set after build, this value replaces the defaults set on the builder.
        ntf.defaults = Notification.DEFAULT_LIGHTS;
        return ntf;
    }

    public void updateNotification(Context context, int duration) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(tId, getNotification(context, duration));
    }

    public void startNotification(Service context, int duration) {
        // Must be given the service itself, since startForeground is a Service method.
        context.startForeground(tId, getNotification(context, duration));
    }

    public void removeNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(tId);
    }
}
