/*
 * On each start the service posts a notification and enters the foreground, asks AlarmHelper to
 * schedule the check job, then leaves the foreground and stops that start request. It returns
 * START_NOT_STICKY, so the system does not restart it after killing it.
 */
package com.draritro.RedeemerPro.services;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.utilities.AlarmHelper;
import com.draritro.RedeemerPro.utilities.Notify;

/**
 * Started by ServiceReceiver: goes foreground at once, has the update check run now and stops.
 */
public class newSalecheckserviceParse extends Service {

    /**
     * Passed both to the notification builder and to startForeground, so both refer to the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 33100;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String title = getString(R.string.app_name);
        String text = getString(R.string.string_checking_sales);
        // From Android 10 the foreground service type is given as data sync. Older releases lack
        // that overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, Notify.notifyOnTime(title, text, NOTIFICATION_ID, this).build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, Notify.notifyOnTime(title, text, NOTIFICATION_ID, this).build());
        }
        // The request replaces the scheduled one, so the check runs now.
        AlarmHelper.ScheduleJob(getApplicationContext());
        // true also removes the notification posted above.
        stopForeground(true);
        // Stops only if startId is the most recent start, so an overlapping start keeps the
        // service running for its own pass.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
