/*
 * Runs a subclass's work off the UI thread in three steps: onPreExecute runs from the constructor,
 * execute starts a new thread that runs doInBackground, and onPostExecute is then posted to the
 * given activity's UI thread.
 */
package com.norvonix.hiddenapp.scanner.sp;

import android.app.Activity;

public abstract class AppBgTask {
    private Activity mActivity;
    /**
     * onPreExecute is called inside this constructor, so it runs on the constructing thread and
     * before any subclass field initializers have run.
     */
    public AppBgTask(Activity activity) {
        mActivity = activity;
        onPreExecute();
    }

    private void startBackground() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();
                // Reached only if doInBackground returns normally; if it throws, the thread ends
                // and onPostExecute is never posted.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        });
        thread.start();
    }

    public abstract void onPreExecute();

    public abstract void doInBackground();

    /**
     * Each call starts a fresh thread, so calling it twice runs doInBackground twice.
     */
    public void execute() {
        startBackground();
    }

    public abstract void onProgressUpdate();

    public abstract void onPostExecute();
}
