/*
 * Stores and reads per-app usage history rows in the "history" table through one shared instance
 * backed by a static DBHelper. init must run first, because it sets both the helper and the
 * instance that getInstance returns. insert calls exists to look for a row with the same date and
 * package name and adds a row only when none is found. getAllItems reads back every row, longest
 * duration first, through cursorToItem. Column names are repeated as string literals in the
 * queries, cursorToItem and itemToContentValue, so they must stay in step with the table.
 */
package com.norvonix.hiddenapp.scanner.sp.sqlitedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvonix.hiddenapp.scanner.sp.classes.HistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the CRUD operations on the history table, using the readable and writable DB.
 */
public class DBHistoryExecutor {

   /**
    * Shared by every call and null until init runs, so any database method called before init
    * throws a NullPointerException.
    */
   private static DBHelper mHelper;

   /**
    * Each init call replaces this with a new instance and a new helper.
    */
   private static DBHistoryExecutor sInstance;

   /**
    * Private Constructor
    */
   private DBHistoryExecutor() {
      // internal constructor
   }

   /**
    * Convert cursor to History Item
    */
   private HistoryItem cursorToItem(Cursor cursor) {
      // Columns are read by name, so the projection in getAllItems must list every column read
      // here.
      HistoryItem item = new HistoryItem();
      item.mPackageName = cursor.getString(cursor.getColumnIndex("package_name"));
      item.mName = cursor.getString(cursor.getColumnIndex("name"));
      item.mDate = cursor.getString(cursor.getColumnIndex("date"));
      item.mDuration = cursor.getLong(cursor.getColumnIndex("duration"));
      item.mTimeStamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
      item.mIsSystem = cursor.getInt(cursor.getColumnIndex("is_system"));
      item.mWiFiTraffic = cursor.getLong(cursor.getColumnIndex("wifi"));
      item.mMobileTraffic = cursor.getLong(cursor.getColumnIndex("mobile"));
      return item;
   }

   /**
    * Check particular history item existence.
    */
   private boolean exists(HistoryItem item) {
      Cursor cursor = null;
      SQLiteDatabase db = mHelper.getWritableDatabase();
      try {
         // Rows match on date plus package name, so a second item for the same app on the same
         // date counts as existing even if its duration or traffic differ.
         cursor = db.query("history", new String[]
                       {
                           "_id"
                       },
                         "date = ? AND package_name = ?",
                         new String[] { item.mDate, item.mPackageName },
                         null, null, null);
         if (cursor.moveToNext()) {
            // Only a positive _id counts as a match.
            if (cursor.getInt(cursor.getColumnIndex("_id")) > 0) {
               return true;
            }
         }
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }

      return false;
   }

   public static DBHistoryExecutor getInstance() {
      return sInstance;
   }

   public static void init(Context context) {
      mHelper = new DBHelper(context);
      sInstance = new DBHistoryExecutor();
   }

   /**
    * Convert HistoryItem to ContentValues
    */
   private ContentValues itemToContentValue(HistoryItem item) {
      ContentValues historyValues = new ContentValues();
      historyValues.put("date", item.mDate);
      historyValues.put("duration", item.mDuration);
      historyValues.put("wifi", item.mWiFiTraffic);
      historyValues.put("mobile", item.mMobileTraffic);
      historyValues.put("name", item.mName);
      historyValues.put("package_name", item.mPackageName);
      historyValues.put("is_system", item.mIsSystem);
      historyValues.put("timestamp", item.mTimeStamp);
      return historyValues;
   }

   /**
    * Delete all the records
    */
   public void clear() {
      SQLiteDatabase db = mHelper.getWritableDatabase();
      // A null where clause removes every row in the table.
      db.delete("history", null, null);
   }

   /**
    * Get all the items from database, longest duration first.
    */
   public List<HistoryItem> getAllItems() {
      List<HistoryItem> historyList = new ArrayList<HistoryItem>();
      Cursor cursor = null;
      try {
         String[] projection =
         {
            "_id",
            "date",
            "timestamp",
            "is_system",
            "duration",
            "package_name",
            "wifi",
            "mobile",
            "name",
         };
         SQLiteDatabase db = mHelper.getReadableDatabase();
         // A null selection returns every row, and "duration DESC" puts the item with the longest
         // duration first in the list.
         cursor = db.query(
                        "history",
                        projection, // Columns to return
                        null, // Columns for the WHERE clause
                        null, // Values for the WHERE clause
                        null, // don't group the rows
                        null, // don't filter by row groups
                        "duration DESC" // The sort order
                     );
         while (cursor.moveToNext()) {
            HistoryItem item = cursorToItem(cursor);
            historyList.add(item);
         }
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      return historyList;
   }

   public void insert(HistoryItem item) {
      // Existing rows are left unchanged, because this class has no update path.
      if (!exists(item)) {
         ContentValues historyValues = itemToContentValue(item);
         SQLiteDatabase db = mHelper.getWritableDatabase();
         db.insert("history", null, historyValues);
      }
   }
}
