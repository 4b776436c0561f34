/*
 * Wraps one writable SQLite handle for the video and notification tables named in VideoColumns and
 * NotificationColumns. The constructor gets a DatabaseHelper from MyApplication and opens the
 * handle. Every method that returns videos builds a SELECT with ? placeholders and hands it to
 * queryVideos, which maps each row to a Video. The query, insert, update and delete methods catch
 * and log their own exceptions, so failures show up as empty lists, a 0 id or unchanged rows.
 * beginTransaction and endTransaction must be called as a pair around a batch of writes.
 */
package com.brinofen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.brinofen.helper.MyApplication;
import com.brinofen.models.FeedItem;
import com.brinofen.models.Video;

import java.util.ArrayList;

public class VideoDatabase {

    private final String TAG = VideoDatabase.class.getSimpleName();

    private Context context = null;
    private DatabaseHelper helper = null;
    /**
     * Stays null when there is no application instance or opening the database threw; calls then
     * fail inside the methods' try blocks.
     */
    private SQLiteDatabase db = null;

    public VideoDatabase(Context context) {
        this.context = context;

        // If MyApplication has no instance or getWritableDatabase throws SQLiteException, both
        // helper and db end up null, and open() then does nothing.
        try {
            if(MyApplication.getInstance() != null)
                helper = MyApplication.getInstance().getDatabase(context, "youtubeapp.db", null, 1);
            if (helper != null) {
                db = helper.getWritableDatabase();
            }
        } catch (SQLiteException e) {
            helper = null;
            db = null;
        }
    }

    /**
     * Reopens this instance's own handle after close().
     */
    public void open() {
        // A new handle is requested only when there is none or the current one has been closed.
        if (helper != null && (db == null || !db.isOpen())) {
            db = helper.getWritableDatabase();
        }
    }

    /**
     * Closes this instance's own handle. Other VideoDatabase instances keep theirs.
     */
    public void close() {
        if (helper != null) {
            helper.close();
        }
    }

    // returns -1 when a video with the same play id is already stored
    public long insertVideo(ContentValues values) {
        // Stays 0 when the duplicate check cannot run, because the cursor is null or the query
        // throws.
        long id = 0;

        String query = "SELECT * FROM " + VideoColumns.tableName + " WHERE " + VideoColumns.playIdColumn + "=?;";
        // Duplicates are matched on PLAY_ID; if values carry no play id, the argument becomes the
        // text "null".
        String args[] = {"" + values.getAsString(VideoColumns.playIdColumn)};
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, args);
            if (cursor == null) {
                return id;
            }
            if (cursor.getCount() > 0) {
                cursor.close();
                return -1;
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
            return id;
        }
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 when SQLite rejects the row.
            id = db.insert(VideoColumns.tableName, null, values);
            Log.e(TAG, "InsertID = " + id);
        } catch (Exception exc) {
            Log.e(TAG, "Exception : " + exc.getMessage());
        }
        return id;
    }

    public ArrayList<Video> getVideoById(int id) {
        // Yields a list with zero or one video, since the match is on the primary key with LIMIT
        // 1.
        String query = "SELECT * FROM " + VideoColumns.tableName + " WHERE " + VideoColumns.idColumn + "=? " + " LIMIT 1" + ";";
        String args[] = {"" + id};

        return queryVideos(query, args);
    }

    private ArrayList<Video> queryVideos(String query, String args[]) {
        ArrayList<Video> listVideos = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery(query, args);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // Resets the cursor before the first row so the while loop visits every row,
                    // starting with the first.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        Video video = new Video();
                        video.setId(cursor.getInt(cursor.getColumnIndex(VideoColumns.idColumn)));
                        video.setTitle(cursor.getString(cursor.getColumnIndex(VideoColumns.titleColumn)));
                        video.setDescription(cursor.getString(cursor.getColumnIndex(VideoColumns.descriptionColumn)));
                        video.setDate(cursor.getString(cursor.getColumnIndex(VideoColumns.publishedAtColumn)));
                        video.setVideoId(cursor.getString(cursor.getColumnIndex(VideoColumns.playIdColumn)));
                        video.setThumbnail(cursor.getString(cursor.getColumnIndex(VideoColumns.thumbnailColumn)));
                        video.setWatchedOn(cursor.getString(cursor.getColumnIndex(VideoColumns.watchedOnColumn)));
                        video.setLikeStatus(cursor.getInt(cursor.getColumnIndex(VideoColumns.likeStatusColumn)));
                        video.setBookmarked(cursor.getInt(cursor.getColumnIndex(VideoColumns.bookmarkedColumn)));
                        video.setHide(cursor.getInt(cursor.getColumnIndex(VideoColumns.hideColumn)));
                        video.setPlayListId(cursor.getInt(cursor.getColumnIndex(VideoColumns.playListIdColumn)));
                        // Only a stored 1 counts as watched; 0 or any other value gives false.
                        video.setWatched(cursor.getInt(cursor.getColumnIndex(VideoColumns.watchedColumn)) == 1);
                        listVideos.add(video);
                        Log.e("Video Published", video.getDate());
                    }
                }
                cursor.close();
            }
        } catch (Exception exc) {
            Log.e("testing", exc.getMessage());
        }
        Log.e("Video Published", "-------");
        return listVideos;
    }

    public ArrayList<Video> getVideoQueue(int id, int counts) {
        // For id 5 and counts 10, returns up to 10 non-hidden videos other than row 5, with
        // unwatched (0) before watched (1); counts is written into the SQL text, not bound.
        String query = "SELECT * FROM " + VideoColumns.tableName + " WHERE " + VideoColumns.idColumn + "!=? AND " + VideoColumns.hideColumn + "=? ORDER BY " +
                VideoColumns.watchedColumn + " ASC LIMIT " + counts + ";";
        String args[] = {"" + id, "0"};

        return queryVideos(query, args);
    }

    public ArrayList<Video> searchVideos(String[] keywords) {
        String titleQuery = "";
        String descQuery = "";
        ArrayList<String> titleArgs = new ArrayList<>();
        ArrayList<String> descArgs = new ArrayList<>();
        // Each keyword must appear somewhere in the title, or each must appear somewhere in the
        // description; for {"cat","dog"}, the WHERE clause becomes ((TITLE like ? AND TITLE like
        // ?) OR (DESCRIPTION like ? AND DESCRIPTION like ?)) AND HIDE=?.
        for (String keyword : keywords) {
            titleQuery += " AND " + VideoColumns.tableName + "." + VideoColumns.titleColumn + " like ?";
            descQuery += " AND " + VideoColumns.tableName + "." + VideoColumns.descriptionColumn + " like ?";
            titleArgs.add("%" + keyword + "%");
            descArgs.add("%" + keyword + "%");
        }

        // Cuts the leading " AND " (5 characters); keywords must not be empty, because
        // substring(5) on an empty string throws.
        titleQuery = titleQuery.substring(5);
        descQuery = descQuery.substring(5);

        String query = "SELECT * FROM " + VideoColumns.tableName + " WHERE (" + "(" + titleQuery + ") OR (" + descQuery + "))" + " AND " + VideoColumns.hideColumn + "=?" + " ;";
        // title patterns, then description patterns, then the hide flag
        ArrayList<String> argList = new ArrayList<>(titleArgs);
        argList.addAll(descArgs);
        argList.add("0");
        String args[] = argList.toArray(new String[0]);

        return queryVideos(query, args);
    }

    public void beginTransaction() {
        // Not wrapped in try, so it throws if the handle never opened.
        db.beginTransaction();
    }

    public void updateVideo(int id, ContentValues values) {
        String whereClause = VideoColumns.idColumn + "=?";
        String whereArgs[] = {"" + id};

        try {
            // Only the row whose ID matches is changed; a missing id changes nothing, and errors
            // are logged rather than reported.
            db.update(VideoColumns.tableName, values, whereClause, whereArgs);
        } catch (Exception exc) {
            Log.e("testing", exc.getMessage());
        }
    }

    public void endTransaction() {
        // Always marks the transaction successful before ending it, so every write since
        // beginTransaction is committed.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void deleteNotification(int id) {
        String whereClause = NotificationColumns.idColumn + "=?";
        String whereArgs[] = {"" + id};
        try {
            db.delete(NotificationColumns.tableName, whereClause, whereArgs);
        } catch (Exception exc) {
            Log.e(TAG, "Exception : " + exc.getMessage());
        }
    }

    public void updateAllVideos(ContentValues values) {
        String whereClause = "";
        String whereArgs[] = null;

        try {
            // With an empty where clause SQLiteDatabase.update adds no WHERE, so the values are
            // applied to every video row.
            db.update(VideoColumns.tableName, values, whereClause, whereArgs);
        } catch (Exception exc) {
            Log.e("testing", exc.getMessage());
        }
    }

    public ArrayList<Video> getBookmarkedVideos() {
        // Returns bookmarked videos, leaving out hidden ones.
        String query = "SELECT * FROM " + VideoColumns.tableName + " WHERE " + VideoColumns.bookmarkedColumn + "=? AND " + VideoColumns.hideColumn + "=? ;";
        String args[] = {"1", "0"};

        return queryVideos(query, args);
    }

    public void insertNotification(ContentValues values) {
        try {
            long id = db.insert(NotificationColumns.tableName, null, values);
            Log.e(TAG, "InsertID = " + id);
        } catch (Exception exc) {
            Log.e(TAG, "Exception : " + exc.getMessage());
        }
    }

    public ArrayList<Video> getHiddenVideos() {
        // Returns only hidden videos, the one video list that keeps them.
        String query = "SELECT * FROM " + VideoColumns.tableName + " WHERE " + VideoColumns.hideColumn + "=?;";
        String args[] = {"1"};
        return queryVideos(query, args);
    }

    public ArrayList<Video> getLikedVideos() {
        // Returns only videos with like status 1 that are not hidden.
        String query = "SELECT * FROM " + VideoColumns.tableName + " WHERE " + VideoColumns.likeStatusColumn + "=? AND " + VideoColumns.hideColumn + "=? ;";
        String args[] = {"1", "0"};

        return queryVideos(query, args);
    }

    public ArrayList<Video> getWatchedVideos() {
        // Hidden videos are included here; WATCHED_ON is TEXT, so the newest-first order is a text
        // comparison.
        String query = "SELECT * FROM " + VideoColumns.tableName + " WHERE " + VideoColumns.watchedColumn + "=? " + " ORDER BY " + VideoColumns.watchedOnColumn + " DESC" + ";";
        String args[] = {"1"};

        return queryVideos(query, args);
    }

    public ArrayList<Video> getUnwatchedVideos() {
        // Returns every non-hidden video, not only unwatched ones, with unwatched ahead of watched
        // and then PUBLISHED_AT text in descending order.
        String query = "SELECT * FROM " + VideoColumns.tableName + " WHERE " + VideoColumns.hideColumn + " =? ORDER BY " +
                VideoColumns.watchedColumn + " ASC, " + VideoColumns.publishedAtColumn + " DESC" + ";";
        String args[] = {"0"};

        return queryVideos(query, args);
    }

    public ArrayList<FeedItem> getNotifications() {
        ArrayList<FeedItem> feedItems = new ArrayList<>();
        // Sorting by the autoincrement id descending lists the most recently inserted
        // notifications first.
        String query = "SELECT * FROM " + NotificationColumns.tableName + " ORDER BY " + NotificationColumns.idColumn + " DESC" + ";";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        FeedItem feedItem = new FeedItem();
                        feedItem.setId("" + cursor.getInt(cursor.getColumnIndex(NotificationColumns.idColumn)));
                        // A time that is not a valid long throws here; the catch then returns the
                        // items read before that row.
                        feedItem.setTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(NotificationColumns.timeColumn))));
                        feedItem.setTitle(cursor.getString(cursor.getColumnIndex(NotificationColumns.titleColumn)));
                        feedItem.setDescription(cursor.getString(cursor.getColumnIndex(NotificationColumns.messageColumn)));
                        feedItem.setExtraUrl(cursor.getString(cursor.getColumnIndex(NotificationColumns.extraUrlColumn)));
                        feedItem.setIconUrl(cursor.getString(cursor.getColumnIndex(NotificationColumns.iconUrlColumn)));
                        feedItem.setImageUrl(cursor.getString(cursor.getColumnIndex(NotificationColumns.imageUrlColumn)));
                        feedItems.add(feedItem);
                    }
                }
                cursor.close();
            }
        } catch (Exception exc) {
            if (cursor != null)
                cursor.close();
            Log.e("testing", exc.getMessage());
        }

        return feedItems;
    }

    public void clearNotifications() {
        String whereClause = "";
        try {
            // An empty where clause removes every notification row.
            db.delete(NotificationColumns.tableName, whereClause, null);
        } catch (Exception exc) {
            Log.e(TAG, "Exception : " + exc.getMessage());
        }
    }
}
