/*
 * Creates the database file with two tables, history and ignore, and builds them again from
 * nothing when the schema version goes up.
 */
package com.norvonix.hiddenapp.scanner.sp.sqlitedb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the history table that DBHistoryExecutor uses and the ignore table that
 * DBIgnoreExecutor uses, where a package is stored once.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "hidden_apps.db";
    /**
     * Raising this number makes onUpgrade run, and onUpgrade drops both tables, so every stored
     * row is lost.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, package_name TEXT,"
                + " name TEXT, duration INTEGER, timestamp INTEGER, is_system INTEGER, wifi INTEGER, mobile INTEGER)");
        // The UNIQUE constraint is what lets DBIgnoreExecutor insert with CONFLICT_IGNORE and keep
        // one row for each package.
        db.execSQL("CREATE TABLE ignore (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL UNIQUE,"
                + " created_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing when a table is missing.
        db.execSQL("DROP TABLE IF EXISTS history");
        db.execSQL("DROP TABLE IF EXISTS ignore");
        onCreate(db);
    }
}
