/*
 * Keeps a static reference to the running application, so helpers such as VideoListFragment's
 * refresh can reach it through getInstance. On start it registers a OneSignal handler that writes
 * each received notification into the database and then broadcasts com.update.notification. It
 * also reports whether a network is connected, hands out one lazily created Tracker, and builds a
 * new DatabaseHelper on every call.
 */
package com.brinofen.helper;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinofen.database.DatabaseHelper;
import com.brinofen.database.NotificationColumns;
import com.brinofen.database.VideoDatabase;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;

/**
 * The application: network state, the analytics tracker, database helpers, and the store for
 * received push notifications.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private Tracker tracker;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate, so getInstance returns null only before the application has been
        // created.
        instance = this;

        // A received notification is stored, and the notifications screen told to reload.
        OneSignal.setNotificationReceivedHandler(new OneSignal.NotificationReceivedHandler() {
            @Override
            public void notificationReceived(String title, String message, String extraUrl, String iconUrl, String imageUrl) {
                ContentValues values = new ContentValues();
                // The time is stored as the text of System.currentTimeMillis(), so readers must
                // parse it back into a number.
                values.put(NotificationColumns.timeColumn, "" + System.currentTimeMillis());
                values.put(NotificationColumns.titleColumn, title);
                values.put(NotificationColumns.messageColumn, message);
                values.put(NotificationColumns.extraUrlColumn, extraUrl);
                values.put(NotificationColumns.iconUrlColumn, iconUrl);
                values.put(NotificationColumns.imageUrlColumn, imageUrl);
                new VideoDatabase(MyApplication.this).insertNotification(values);
                // The row is inserted before the broadcast goes out, so a receiver that reloads
                // already sees the new notification.
                sendBroadcast(new Intent("com.update.notification"));
            }
        });
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network. A network that is active but not
        // connected also counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * Synchronized, so two threads calling at the same moment cannot create two trackers. The
     * first call creates the tracker and every later call returns that same one.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }

    // Each caller gets its own helper, so closing one handle leaves the others open.
    public DatabaseHelper getDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        return new DatabaseHelper(context, name, factory, version);
    }
}
