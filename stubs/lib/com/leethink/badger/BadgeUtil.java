/*
 * Plain stand-in for the launcher badge library (com.leethink.badger), which no registry serves.
 * There is no launcher badge here: the notification is shown as it is.
 */
package com.leethink.badger;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class BadgeUtil {

    public static void resetBadgeCount(Context context) {
    }

    public static void sendBadgeNotification(Notification notification, int notifyId, Context context,
                                             int thisNotifyCount, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notifyId, notification);
    }
}
