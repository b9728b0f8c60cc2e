/*
 * Opens the SQLite database filedownload.db at schema version 1. It keeps one table, filedownlog,
 * with a row per download path holding a thread id and a downloaded length.
 */
package com.norvavel.rendabex.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper
{
    private static final String DBNAME = "filedownload.db";

    private static final int VERSION = 1;

    public DBOpenHelper( Context context )
    {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate( SQLiteDatabase db )
    {
        // downpath is the primary key, so a plain insert of an existing path fails. IF NOT EXISTS
        // makes a repeated call do nothing.
        db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (downpath varchar(100) PRIMARY KEY, threadid INTEGER, downlength INTEGER)");
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        // An upgrade drops the table and all its saved lengths, then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS filedownlog");
        onCreate(db);
    }

}
