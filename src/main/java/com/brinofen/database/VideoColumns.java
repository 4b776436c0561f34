/*
 * Holds the table and column names for stored videos and creates that table. VideoDatabase builds
 * all of its video queries from these names. recreate ignores both version numbers and always
 * drops the table and builds it again, discarding every stored video.
 */
package com.brinofen.database;

import android.database.sqlite.SQLiteDatabase;

public class VideoColumns {

    public static String tableName = "video_table";

    public static String idColumn = "ID";
    public static String publishedAtColumn = "PUBLISHED_AT";
    public static String publishedLongColumn = "PUBLISHED_LONG";
    public static String titleColumn = "TITLE";
    public static String descriptionColumn = "DESCRIPTION";
    public static String playIdColumn = "PLAY_ID";
    public static String thumbnailColumn = "THUMBNAIL";
    public static String likeStatusColumn = "LIKE_STATUS";
    public static String bookmarkedColumn = "BOOKMARKED";
    public static String hideColumn = "HIDE";
    public static String playListIdColumn = "PLAY_LIST_ID";
    public static String watchedColumn = "WATCHED";
    public static String watchedOnColumn = "WATCHED_ON";

    public static void create(SQLiteDatabase db) {
        // Names are wrapped in backticks. Text fields default to an empty string, and PUBLISHED_AT
        // defaults to '0'.
        String query = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "`" + idColumn + "` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`" + publishedAtColumn + "` TEXT NOT NULL DEFAULT '0',"
                + "`" + titleColumn + "` TEXT NOT NULL DEFAULT '',"
                + "`" + descriptionColumn + "` TEXT NOT NULL DEFAULT '',"
                + "`" + playIdColumn + "` TEXT NOT NULL DEFAULT '',"
                + "`" + thumbnailColumn + "` TEXT NOT NULL DEFAULT '',"
                + "`" + watchedOnColumn + "` TEXT NOT NULL DEFAULT '',"

                + "`" + likeStatusColumn + "` INTEGER NOT NULL DEFAULT '0',"
                + "`" + bookmarkedColumn + "` INTEGER NOT NULL DEFAULT '0',"
                + "`" + hideColumn + "` INTEGER NOT NULL DEFAULT '0',"
                + "`" + playListIdColumn + "` INTEGER NOT NULL DEFAULT '0',"
                + "`" + watchedColumn + "` INTEGER NOT NULL DEFAULT '0'" + ");";
        db.execSQL(query);
    }

    public static void recreate(SQLiteDatabase db, int oldVersion, int newVersion) {
        String query = "drop table if exists " + tableName + ";";
        db.execSQL(query);
        create(db);
    }

}
