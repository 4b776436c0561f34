/*
 * Creates the video and notification tables when the database is first made; on any version change
 * it drops and rebuilds both tables, so all stored rows are lost.
 */
package com.brinofen.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        VideoColumns.create(db);
        NotificationColumns.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VideoColumns.recreate(db, oldVersion, newVersion);
        NotificationColumns.recreate(db, oldVersion, newVersion);
    }
}
