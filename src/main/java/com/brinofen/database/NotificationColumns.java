/*
 * Holds the table and column names for stored notifications and creates that table. Each text
 * column is NOT NULL with a default, so a row inserted with only some values still reads back
 * without nulls. recreate ignores both version numbers and always drops the table and builds it
 * again empty.
 */
package com.brinofen.database;

import android.database.sqlite.SQLiteDatabase;

public class NotificationColumns {

    public static String tableName = "notification_table";

    public static String idColumn = "id";
    public static String timeColumn = "time";
    public static String titleColumn = "title";
    public static String messageColumn = "message";
    public static String extraUrlColumn = "extra_url";
    public static String iconUrlColumn = "icon_url";
    public static String imageUrlColumn = "image_url";

    public static void create(SQLiteDatabase db) {
        // The time is stored as TEXT with default '0'; getNotifications parses it as a long, so it
        // must hold digits only.
        String query = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "`" + idColumn + "` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`" + timeColumn + "` TEXT NOT NULL DEFAULT '0',"
                + "`" + titleColumn + "` TEXT NOT NULL DEFAULT '',"
                + "`" + messageColumn + "` TEXT NOT NULL DEFAULT '',"
                + "`" + extraUrlColumn + "` TEXT NOT NULL DEFAULT '',"
                + "`" + iconUrlColumn + "` TEXT NOT NULL DEFAULT '',"
                + "`" + imageUrlColumn + "` TEXT NOT NULL DEFAULT ''" + ");";
        db.execSQL(query);
    }

    public static void recreate(SQLiteDatabase db, int oldVersion, int newVersion) {
        String query = "drop table if exists " + tableName + ";";
        db.execSQL(query);
        create(db);
    }
}
