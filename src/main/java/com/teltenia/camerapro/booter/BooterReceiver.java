/*
 * Keeps a self-renewing 15-minute wake-up alarm. installAlarm schedules a one-shot broadcast to
 * AlarmReceiver. Each delivery cancels the old PendingIntent and installs a new alarm, so the
 * chain continues once some caller has made the first installAlarm call. The PendingIntent is
 * cached in one static field that both methods read and reset.
 */
package com.teltenia.camerapro.booter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lemon.faceu.sdk.utils.Logger;

public class BooterReceiver {
    public static class AlarmReceiver extends BroadcastReceiver {
        public AlarmReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A delivery with a null context or intent does not reschedule, which ends the chain.
            if (null == context || null == intent) {
                return;
            }

            // Cancelling first clears the cached PendingIntent, so installAlarm builds a fresh one
            // for the next round.
            cancelAlarm(context);
            installAlarm(context);
        }

        /**
         * Shared by the whole process. If the process is restarted the field is null again, and
         * cancelAlarm then has nothing to cancel.
         */
        static PendingIntent alarmIntent = null;

        // Schedules this receiver again in 15 minutes
        public static void installAlarm(Context context) {
            Logger.i("BooterReceiver", "installSvrAlarm");
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarm == null) {
                Logger.e("BooterReceiver", "setup alarm failed, can't get system service");
            } else {
                if (alarmIntent == null) {
                    final Intent intent = new Intent(context, AlarmReceiver.class);
                    // FLAG_CANCEL_CURRENT cancels any matching PendingIntent still held by the
                    // system before creating this one.
                    alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                }

                // RTC_WAKEUP uses wall-clock time and wakes the device. 15 * 60 * 1000 is 900000
                // ms. set fires once, so the repeat depends on onReceive installing the next
                // alarm.
                alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 15 * 60 * 1000, alarmIntent);
            }
        }

        public static void cancelAlarm(Context context) {
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarm == null) {
                Logger.e("BooterReceiver", "setup alarm failed, can't get system service");
            } else {
                if (null == alarmIntent) {
                    Logger.i("BooterReceiver", "intent is null, don't need cancel");
                    return;
                }
                alarm.cancel(alarmIntent);
                // Both the scheduled alarm and the PendingIntent itself are cancelled before the
                // cache is cleared.
                alarmIntent.cancel();
                alarmIntent = null;
            }
        }
    }
}
