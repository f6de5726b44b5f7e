/*
 * Schedules a one-shot wake-up alarm one day ahead that broadcasts an intent with the
 * "ALARM_RECEIVER" action.
 */
package com.norvonix.hiddenapp.scanner.sp.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmUtil {

   public static void setAlarm(Context context) {
      AlarmManager alarmMgr = (AlarmManager)(context.getSystemService(Context.ALARM_SERVICE));

      if (null != alarmMgr) {
         // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int before it is added to the
         // long time.
         long afterOneDayInMillis = System.currentTimeMillis() + (24 * 60 * 60 * 1000);
         // The same action and request code 0 give the same PendingIntent each time, so a later
         // call replaces the pending alarm instead of adding a second one.
         PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, new Intent("ALARM_RECEIVER"),
               PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
         alarmMgr.set(AlarmManager.RTC_WAKEUP, afterOneDayInMillis, pIntent);
      }

   }

}
