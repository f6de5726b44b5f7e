/*
 * Holds one instance and one shared DBHelper, both created in init. init must run before
 * getInstance, which otherwise returns null. DataManager.getApps reads every row through
 * getAllItems and removes those packages from its totals.
 */
package com.norvonix.hiddenapp.scanner.sp.sqlitedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvonix.hiddenapp.scanner.sp.classes.AppItem;
import com.norvonix.hiddenapp.scanner.sp.classes.IgnoreItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the operations on the ignore table: the packages that the usage monitor leaves out.
 */
public class DBIgnoreExecutor {

   private static DBHelper mHelper;

   private static DBIgnoreExecutor sInstance;

   private DBIgnoreExecutor() {
   }

   public static DBIgnoreExecutor getInstance() {
      return sInstance;
   }

   /**
    * Calling this again replaces both the helper and the instance.
    */
   public static void init(Context context) {
      mHelper = new DBHelper(context);
      sInstance = new DBIgnoreExecutor();
   }

   /**
    * Stores the package once: inserting a package that is already listed keeps the first row.
    */
   public void insertItem(AppItem item) {
      ContentValues values = new ContentValues();
      values.put("package_name", item.mPackageName);
      // The event time is stored as the time the package was added, and getAllItems sorts by this
      // column.
      values.put("created_time", item.mEventTime);
      SQLiteDatabase db = mHelper.getWritableDatabase();
      // When the package is already listed, the conflict is ignored and the insert returns -1
      // without throwing, so the first row stays.
      db.insertWithOnConflict("ignore", null, values, SQLiteDatabase.CONFLICT_IGNORE);
   }

   public List<IgnoreItem> getAllItems() {
      List<IgnoreItem> ignoreList = new ArrayList<IgnoreItem>();
      SQLiteDatabase db = mHelper.getReadableDatabase();
      // try-with-resources closes the cursor even when reading a row throws.
      try (Cursor cursor = db.query("ignore", new String[] { "package_name", "created_time" },
              null, null, null, null, "created_time ASC")) {
         while (cursor.moveToNext()) {
            IgnoreItem item = new IgnoreItem();
            // getColumnIndex returns -1 for a missing column, and both columns are named in the
            // query above.
            item.mPackageName = cursor.getString(cursor.getColumnIndex("package_name"));
            item.mCreated = cursor.getLong(cursor.getColumnIndex("created_time"));
            ignoreList.add(item);
         }
      }
      return ignoreList;
   }
}
