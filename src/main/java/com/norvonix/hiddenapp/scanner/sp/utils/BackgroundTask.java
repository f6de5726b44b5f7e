/*
 * Runs doInBackground on a new thread, then onPostExecute on the activity's UI thread. execute
 * calls onPreExecute first, on the caller's thread.
 */
package com.norvonix.hiddenapp.scanner.sp.utils;

import android.app.Activity;

public abstract class BackgroundTask {
   private Activity mActivity;
   public BackgroundTask(Activity activity) {
      mActivity = activity;
   }

   public abstract void doInBackground();

   public void execute() {
      onPreExecute();
      startBackground();
   }


   public abstract void onPostExecute();

   public abstract void onPreExecute();


   /**
    * Each execute starts a fresh thread with no way to cancel it, and onPostExecute runs only
    * after doInBackground returns.
    */
   private void startBackground() {
      new Thread(new Runnable() {
         public void run() {
            doInBackground();
            mActivity.runOnUiThread(new Runnable() {
               public void run() {
                  onPostExecute();
               }
            });
         }
      }).start();
   }
}
