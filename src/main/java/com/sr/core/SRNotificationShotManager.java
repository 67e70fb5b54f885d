/*
 * Shows the screenshot status notification under its own id 2 and channel, separate from the
 * recording notification, with a title taken from a string resource. RecSdkService shows it
 * through startForeground when a shot is requested, and ShotImp replaces its text with success or
 * failure through updateNotification.
 */
package com.sr.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

class SRNotificationShotManager {
    private static final String TAG = "SRNotificationManager";
    private static final String channelId = "13";
    private static final String CHANNEL_ONE_NAME = "ScreenRecordShot";
    private static SRNotificationShotManager manager = null;
    /**
     * Differs from the recording notification's id 1, so the two are notified and cancelled
     * independently.
     */
    private static int tId = 2;

    public static SRNotificationShotManager getInstance() {
        if (manager == null) {
            manager = new SRNotificationShotManager();
        }
        return manager;
    }

    /**
     * strId is a string resource id used as the title.
     */
    public Notification getNotification(Context context, int strId) {
        String str = context.getString(strId);
        Notification.Builder m_builder = new Notification.Builder(context);
        m_builder.setContentTitle(str)
                .setSmallIcon(context.getApplicationInfo().icon);

        // Marked auto-cancel, unlike the recording notification.
        m_builder.setAutoCancel(true);
        m_builder.setDefaults(Notification.DEFAULT_LIGHTS);
        m_builder.setVibrate(new long[]{-1});
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            m_builder.setChannelId(channelId);
        }

        Notification ntf = m_builder.build();
        // Set after build, this replaces the DEFAULT_LIGHTS chosen on the builder with
        // DEFAULT_SOUND.
        ntf.defaults = Notification.DEFAULT_SOUND;
        return ntf;
    }

    public void updateNotification(Context context, int strId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(tId, getNotification(context, strId));
    }

    /**
     * Despite its name, duration is passed to getNotification as the string resource id for the
     * title.
     */
    public void startNotification(Service context, int duration) {
        context.startForeground(tId, getNotification(context, duration));
    }

    public void removeNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(tId);
    }
}
