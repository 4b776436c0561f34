package com.onesignal;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the push notification SDK (no push service here). deliver() plays a received
 * notification: it is shown (kept in a list) and handed to the handler the application set.
 * clearOneSignalNotifications() clears the shown notifications.
 */
public final class OneSignal {

    public interface NotificationReceivedHandler {
        void notificationReceived(String title, String message, String extraUrl, String iconUrl, String imageUrl);
    }

    private static NotificationReceivedHandler handler;
    private static final List<String> shown = new ArrayList<>();

    public static void setNotificationReceivedHandler(NotificationReceivedHandler receivedHandler) {
        handler = receivedHandler;
    }

    /** A notification arrives, as the push service would deliver it; a missing field is "". */
    public static void deliver(String title, String message, String extraUrl, String iconUrl, String imageUrl) {
        // This is a test hook: the title is recorded even without a handler, and these statics
        // outlive each test until cleared or replaced.
        shown.add(title);
        if (handler != null) {
            handler.notificationReceived(title, message, extraUrl, iconUrl, imageUrl);
        }
    }

    /** Clears the shown notifications. */
    public static void clearOneSignalNotifications() {
        shown.clear();
    }

    /** How many notifications are shown. */
    public static int shownCount() {
        return shown.size();
    }
}
