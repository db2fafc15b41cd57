package com.quameza.ram.Update_done.AutoBooster;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps persistentPackages, the packages that currently show an ongoing notification (a player,
 * a navigation app, a running download, any foreground service). A boost leaves these apps
 * running: AutoBoosterManager does not count them and the clean service does not queue them in
 * multi mode. The set is rebuilt from the active notifications when the listener connects and on
 * every posted or removed notification. It stays null until the listener first connects, and
 * keeps its last contents after a disconnect.
 */
public class NotificationListenerService extends android.service.notification.NotificationListenerService {

    /**
     * Replaced as a whole on every update, never changed in place, so a reader always iterates a
     * complete set.
     */
    public static volatile Collection<String> persistentPackages;

    String logTag = "NotificationListenerService";

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        updatePersistentPackages(null, null);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        updatePersistentPackages(sbn, null);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        updatePersistentPackages(null, sbn);
    }

    /**
     * An ongoing notification is one the user cannot swipe away: FLAG_ONGOING_EVENT, or the
     * notification of a foreground service.
     */
    static boolean isPersistent(StatusBarNotification sbn) {
        if (sbn == null || sbn.getNotification() == null) {
            return false;
        }
        int flags = sbn.getNotification().flags;
        return sbn.isOngoing() || (flags & Notification.FLAG_FOREGROUND_SERVICE) != 0;
    }

    /**
     * Rebuilds the set from getActiveNotifications. The posted notification is added and the
     * removed one left out even when the active list does not reflect them yet. When the active
     * list cannot be read (not connected), the previous set is updated with the two instead;
     * there a removed notification drops its package even if that package shows another one.
     */
    void updatePersistentPackages(StatusBarNotification posted, StatusBarNotification removed) {
        Set<String> packages = new HashSet<>();
        StatusBarNotification[] active = null;
        try {
            active = getActiveNotifications();
        } catch (Exception e) {
            // SecurityException when the listener is not (or no longer) bound.
            e.printStackTrace();
        }

        if (active != null) {
            for (StatusBarNotification each : active) {
                if (removed != null && each.getKey().equals(removed.getKey())) {
                    continue;
                }
                if (isPersistent(each)) {
                    packages.add(each.getPackageName());
                }
            }
        } else {
            Collection<String> previous = persistentPackages;
            if (previous != null) {
                packages.addAll(previous);
            }
            if (removed != null && isPersistent(removed)) {
                packages.remove(removed.getPackageName());
            }
        }

        if (isPersistent(posted)) {
            packages.add(posted.getPackageName());
        }

        persistentPackages = packages;
        System.out.println("MyDebug-" + logTag + " persistent packages " + packages);
    }
}
