/*
 * Reacts to any broadcast by setting a one-shot wakeup alarm about ten seconds ahead that fires
 * ServiceReceiver with its service action, then calls AlarmHelper.ScheduleJob.
 */
package com.draritro.RedeemerPro.bdreceivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.draritro.RedeemerPro.utilities.AlarmHelper;

import java.util.Calendar;

public class NetworkUpdatesReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager alarmManager = ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + (20 * 1000));

        // The elapsed-realtime base matches ELAPSED_REALTIME_WAKEUP below, so the 10,000 ms delay
        // still holds if the wall clock changes.
        long triggerAt = SystemClock.elapsedRealtime() + 10000;

        Intent innerintent = new Intent(context, ServiceReceiver.class);
        innerintent.setAction("com.draritro.RedeemerPro.bdreceivers.ServiceReceiver.SERVICEACTION");

        // FLAG_CANCEL_CURRENT with request code 61 replaces any earlier matching pending intent,
        // so repeated broadcasts leave only the newest alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 61,
                innerintent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent);



        AlarmHelper.ScheduleJob(context);
    }
}
