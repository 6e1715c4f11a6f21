/*
 * Builds the app's sale notifications and sets up the single channel and the notification manager
 * they use. The three builder methods are the same apart from the intent action given to
 * MainActivity; each returns a builder that the caller builds and posts with the manager from
 * getNotifManager. On API level O and later the channel, created by createDefaultChannel or the
 * constructor, must exist before posting, or the notification is not shown. A vibration preference
 * read at build time controls both the builders and the channel.
 */
package com.draritro.RedeemerPro.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.activities.MainActivity;
import com.draritro.RedeemerPro.mainApp;

import androidx.core.app.NotificationCompat;

public class Notify extends ContextWrapper {

    /**
     * Filled on the first call to getNotifManager and kept for the life of the process.
     */
    private static NotificationManager notificationManager;
    public static final String NOTIFY_CHANNELID = "com.draritro.RedeemerPro.channelid";
    public static final String NOTIFY_CHANNELNAME = "Redeemer notification channel";

    /**
     * Opens MainActivity with no action when tapped. alarmId serves as the PendingIntent request
     * code, so each id gets its own intent; FLAG_UPDATE_CURRENT makes a later call with the same
     * id replace the earlier one.
     */
    public static NotificationCompat.Builder notifyOnTime(String title, String notificationString, int alarmId, Context mContext) {

        Intent alarmIntent = new Intent(mContext, MainActivity.class);
        alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent alarmPendingIntent = PendingIntent.getActivity(mContext,
                alarmId, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,NOTIFY_CHANNELID);
        // A one-element pattern of 0 means no vibration. {1000, 1000} waits one second, then
        // vibrates for one second.
        long[] vibratePattern = {0};
        if (mainApp.preferences.getBoolean("prefIsVibrateOnAlarm", false)) {
            vibratePattern = new long[]{1000, 1000};
        }

        builder.setSmallIcon(R.drawable.notif_sale);
        builder.setContentTitle(title);
        builder.setContentIntent(alarmPendingIntent);

        builder.setContentText(notificationString);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(notificationString);
        builder.setStyle(bigTextStyle);

        // auto cancel
        builder.setAutoCancel(true);

        // public visibility, max priority
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // Priority only applies below API level O; from O on, the channel's default importance
        // applies instead.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setVibrate(vibratePattern);
        builder.setLargeIcon(Helper.drawableToBitmap(mContext.getResources().getDrawable(R.mipmap.ic_launcher)));
        // not ongoing
        builder.setOngoing(false);
        return  builder;
    }
    /**
     * Like notifyOnTime, but it sets the intent action "appoftheweek" so MainActivity can tell
     * where it was opened from. FetchUpdateWork calls it with id 65900.
     */
    public static NotificationCompat.Builder getAppOfTheDayNotification(String title, String notificationString, int alarmId, Context mContext) {

        Intent alarmIntent = new Intent(mContext, MainActivity.class);
        alarmIntent.setAction("appoftheweek");
        alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent alarmPendingIntent = PendingIntent.getActivity(mContext,
                alarmId, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,NOTIFY_CHANNELID);
        long[] vibratePattern = {0};
        if (mainApp.preferences.getBoolean("prefIsVibrateOnAlarm", false)) {
            vibratePattern = new long[]{1000, 1000};
        }

        builder.setSmallIcon(R.drawable.notif_sale);
        builder.setContentTitle(title);
        builder.setContentIntent(alarmPendingIntent);

        builder.setContentText(notificationString);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(notificationString);
        builder.setStyle(bigTextStyle);

        // auto cancel
        builder.setAutoCancel(true);

        // public visibility, max priority
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setVibrate(vibratePattern);
        builder.setLargeIcon(Helper.drawableToBitmap(mContext.getResources().getDrawable(R.mipmap.ic_launcher)));
        // not ongoing
        builder.setOngoing(false);
        return  builder;
    }

    /**
     * Like notifyOnTime, but it sets the intent action "appofthemonth". FetchUpdateWork calls it
     * with id 38200.
     */
    public static NotificationCompat.Builder getAppOfTheMonthNotification(String title, String notificationString, int alarmId, Context mContext) {

        Intent alarmIntent = new Intent(mContext, MainActivity.class);
        alarmIntent.setAction("appofthemonth");
        alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent alarmPendingIntent = PendingIntent.getActivity(mContext,
                alarmId, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,NOTIFY_CHANNELID);
        long[] vibratePattern = {0};
        if (mainApp.preferences.getBoolean("prefIsVibrateOnAlarm", false)) {
            vibratePattern = new long[]{1000, 1000};
        }

        builder.setSmallIcon(R.drawable.notif_sale);
        builder.setContentTitle(title);
        builder.setContentIntent(alarmPendingIntent);

        builder.setContentText(notificationString);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(notificationString);
        builder.setStyle(bigTextStyle);

        // auto cancel
        builder.setAutoCancel(true);

        // public visibility, max priority
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setVibrate(vibratePattern);
        builder.setLargeIcon(Helper.drawableToBitmap(mContext.getResources().getDrawable(R.mipmap.ic_launcher)));
        // not ongoing
        builder.setOngoing(false);
        return  builder;
    }




    /**
     * Creating an instance also registers the channel, so the builders can post to it.
     */
    public Notify(Context base) {
        super(base);
        createDefaultChannel(base);
    }

    /**
     * Does nothing below API level O. Vibration is taken from the preference at creation time, and
     * calling this again with the same id does not change the vibration of an existing channel.
     */
    public static void createDefaultChannel(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFY_CHANNELID,NOTIFY_CHANNELNAME,importance);

            if (mainApp.preferences.getBoolean("prefIsVibrateOnAlarm", false)) {
                notificationChannel.enableVibration(true);
            } else {
                notificationChannel.enableVibration(false);
            }
            Notify.getNotifManager(context).createNotificationChannel(notificationChannel);
        }
    }


    /**
     * The first caller's context supplies the system service; later calls ignore their context and
     * return the cached manager.
     */
    public static NotificationManager getNotifManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        }
        return notificationManager;

    }

}
