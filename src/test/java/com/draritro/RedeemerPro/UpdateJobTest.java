/*
 * Runs the real update job end to end: AlarmHelper.ScheduleJob queues it, networkUp lets it run,
 * and each run ends with a reload broadcast that the tests count and wait on. The assertions then
 * read the store, the preferences the job writes (last orderid, last run time, message) and the
 * posted notifications. Tests that add or alter server records keep them in added, changed and
 * claimed, because server records outlive a test and restoreServer must undo those edits.
 */
package com.draritro.RedeemerPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import androidx.work.WorkManager;

import com.draritro.RedeemerPro.activities.MainActivity;
import com.draritro.RedeemerPro.backend.AppSalesMaster;
import com.draritro.RedeemerPro.backend.PromotedApps;
import com.draritro.RedeemerPro.bdreceivers.NetworkUpdatesReceiver;
import com.draritro.RedeemerPro.bdreceivers.ServiceReceiver;
import com.draritro.RedeemerPro.services.SchedulingService;
import com.draritro.RedeemerPro.services.newSalecheckserviceParse;
import com.draritro.RedeemerPro.utilities.AlarmHelper;
import com.draritro.RedeemerPro.utilities.FetchUpdateWork;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.List;

/** The update job against the local Parse server and its seed records (stubs/parse-server). */
public class UpdateJobTest extends AppTestBase {

    /**
     * One day in milliseconds, which is 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final List<ParseObject> added = new ArrayList<>();
    private PromotedApps changed;
    private PromotedApps claimed;

    /**
     * Runs even when a test fails. It deletes every record the test saved and gives the two
     * altered seeds back orderid 4 and 5, with isdeleteit "false" and an empty message.
     */
    @After
    public void restoreServer() throws Exception {
        for (ParseObject record : added) {
            record.delete();
        }
        if (changed != null) {
            changed.put("isdeleteit", "false");
            changed.put("orderid", 4);
            changed.save();
        }
        if (claimed != null) {
            claimed.put("messagetext", "");
            claimed.put("orderid", 5);
            claimed.save();
        }
    }

    /**
     * reloadsBefore is the number of reload broadcasts that earlier runs in the same test have
     * sent; the wait ends once one more arrives.
     */
    private void runJob(int reloadsBefore) throws Exception {
        AlarmHelper.ScheduleJob(context);
        awaitScheduledRun(reloadsBefore);
    }

    /** Lets the already scheduled job run and waits for its reload broadcast. */
    private void awaitScheduledRun(int reloadsBefore) throws Exception {
        networkUp();
        // getBroadcastIntents keeps every broadcast sent during the test, so the count must exceed
        // the earlier runs' total rather than merely be non-zero.
        await(() -> reloads().size() > reloadsBefore);
    }

    private List<String> reloads() {
        List<String> extras = new ArrayList<>();
        for (Intent intent : shadowOf((Application) context).getBroadcastIntents()) {
            // The extra is stored under the same key as the action. The list keeps sending order,
            // so index 0 belongs to the first run.
            if (FetchUpdateWork.ACTION_RELOAD.equals(intent.getAction())) {
                extras.add(intent.getStringExtra(FetchUpdateWork.ACTION_RELOAD));
            }
        }
        return extras;
    }

    private List<String> notificationTitles() {
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Each entry reads as title, colon, then text, e.g. "APP OF THE DAY: Budget Book".
            titles.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT));
        }
        return titles;
    }

    private AppSalesMaster stored(String name) {
        for (AppSalesMaster app : AppSalesMaster.getAllApps(context, "All")) {
            if (app.getAppname().equals(name)) {
                return app;
            }
        }
        return null;
    }

    private void addRecord(int orderid, String name, String highlight, String uid, String message) throws Exception {
        PromotedApps record = new PromotedApps();
        record.put("orderid", orderid);
        record.put("appname", name);
        record.put("apphighlight", highlight);
        record.put("appuid", uid);
        record.put("messagetext", message);
        record.put("isdeleteit", "false");
        record.put("appcategory", "Tools");
        record.put("createdon", System.currentTimeMillis());
        // The record is saved before it is listed, so a failed save leaves nothing for
        // restoreServer to delete.
        record.save();
        added.add(record);
    }

    @Test
    public void firstRunStoresTheSeedsNotifiesAndBroadcasts() throws Exception {
        runJob(0);
        // All ten seed apps land in the store, yet the stored mark is 11: it is the highest
        // orderid read, not a row count.
        assertEquals(10, AppSalesMaster.getTotalCountApps(context));
        assertEquals(11, mainApp.preferences.getInt(FetchUpdateWork.KEY_LAST_RECORD_ORDERID, 0));
        assertEquals("Welcome", mainApp.preferences.getString("key_new_message_title", ""));
        assertEquals("New deals arrive every day.", mainApp.preferences.getString("key_new_message", ""));
        assertTrue(mainApp.preferences.getLong("key_message_expiry", 0) > System.currentTimeMillis());
        String extra = reloads().get(0);
        // Highlights are joined with "~", including a leading one, and App update is not among
        // them.
        assertTrue(extra, extra.startsWith("~Game of the day~App of the day~Game of the month"));
        assertFalse(extra.contains("App update"));

        List<String> titles = notificationTitles();
        // One notification's title counts the sales, and its text starts with the first app name
        // on a line of its own.
        assertTrue(titles.toString(), titles.stream().anyMatch(t -> t.startsWith("10 new sales: Tile Quest - Puzzle\n")));
        assertTrue(titles.contains("APP OF THE MONTH: Sleep Sounds"));
        assertTrue(titles.contains("APP OF THE DAY: Budget Book"));
        // Tapping notification 33001 opens MainActivity.
        Notification sales = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(33001);
        assertEquals(MainActivity.class.getName(), shadowOf(sales.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void laterRunsTakeOnlyNewRecordsAndApplyTheirBranches() throws Exception {
        runJob(0);
        // Adds two older rows and then backdates both by nine days. After the run the Discount row
        // is gone, while the promo-code row, already marked expired, stays.
        addApp("Old Deal", "Discount", "false", 0);
        addApp("Old Promo", context.getString(R.string.string_promocodeapps), "true", 0);
        ContentValues old = new ContentValues();
        old.put("appCreatedOn", System.currentTimeMillis() - 9 * DAY);
        AppSalesMaster.updateAppByUid(old, "uid-Old Deal", context);
        AppSalesMaster.updateAppByUid(old, "uid-Old Promo", context);

        // A record with no name and the all-claimed flag adds no new row; it marks the stored
        // Pixel Painter row as expired.
        addRecord(12, "", "Promo code", "uid-pixelpainter", FetchUpdateWork.KEY_FLAG_ALL_CLAIMED);
        // A seed flagged for deletion and moved to orderid 13 counts as new, so its row is
        // removed. restoreServer undoes both edits afterwards.
        changed = ParseQuery.getQuery(PromotedApps.class).whereEqualTo("appuid", "uid-notekeeper").getFirst();
        changed.put("isdeleteit", "true");
        changed.put("orderid", 13);
        changed.save();
        // This is the only record that adds a row.
        addRecord(14, "Fresh Cut", "Discount", "uid-freshcut", "");
        // This seed keeps its name but gets the all-claimed flag at orderid 15, so its row becomes
        // expired.
        claimed = ParseQuery.getQuery(PromotedApps.class).whereEqualTo("appuid", "uid-photolab").getFirst();
        claimed.put("messagetext", FetchUpdateWork.KEY_FLAG_ALL_CLAIMED);
        claimed.put("orderid", 15);
        claimed.save();
        // With the mark at 0, the count below still shows that no seed is stored twice. The last
        // run time is set 21 minutes back, and turning notifications off means the run may post
        // nothing.
        mainApp.preferences.edit().putInt(FetchUpdateWork.KEY_LAST_RECORD_ORDERID, 0)
                .putLong(FetchUpdateWork.KEY_LAST_EXECUTION_TIME_MILLIS, System.currentTimeMillis() - 21 * 60 * 1000)
                .putBoolean("prefIsShowNotification", false).commit();
        int notified = notificationTitles().size();
        runJob(1);

        // Only Fresh Cut adds a row, so Discount is the only highlight broadcast.
        assertEquals("~Discount", reloads().get(1));
        // This is the highest of the new orderids, which run from 12 to 15.
        assertEquals(15, mainApp.preferences.getInt(FetchUpdateWork.KEY_LAST_RECORD_ORDERID, 0));
        assertEquals("true", stored("Pixel Painter").isAppIsExpired());
        assertEquals("true", stored("Photo Lab Pro").isAppIsExpired());
        assertEquals("false", stored("Fresh Cut").isAppIsExpired());
        assertNull(AppSalesMaster.getAppByObjectId(changed.getObjectId(), context));
        assertNull(AppSalesMaster.getAppByObjectId("obj-Old Deal", context));
        assertEquals("Old Promo", AppSalesMaster.getPromocodeOffers(context, "Promo code").get(0).getAppname());
        // 10 seeds and 2 old rows, less Note Keeper and the old deal, and Fresh Cut
        assertEquals(11, AppSalesMaster.getTotalCountApps(context));
        // With prefIsShowNotification false, nothing new is posted.
        assertEquals(notified, notificationTitles().size());

        // A rerun straight after the previous one, with no await; the recorded run time must stay
        // the same.
        long lastRun = mainApp.preferences.getLong(FetchUpdateWork.KEY_LAST_EXECUTION_TIME_MILLIS, 0);
        AlarmHelper.ScheduleJob(context);
        networkUp();
        assertEquals(lastRun, mainApp.preferences.getLong(FetchUpdateWork.KEY_LAST_EXECUTION_TIME_MILLIS, 0));
    }

    @Test
    public void newRecordsBeyondOneBatchArriveOnTheNextRunOldestFirst() throws Exception {
        runJob(0);
        // Thirty-one new records, with orderid 12 to 42.
        for (int orderid = 12; orderid <= 42; orderid++) {
            addRecord(orderid, "Backlog " + orderid, "Discount", "uid-backlog" + orderid, "");
        }
        // Zero puts the last run far in the past, so this run is not held back the way the
        // immediate rerun in the previous test was.
        mainApp.preferences.edit().putLong(FetchUpdateWork.KEY_LAST_EXECUTION_TIME_MILLIS, 0).commit();
        runJob(1);
        // A mark of 41 means one run took 30 records, 12 to 41, oldest first; 42 is left for the
        // next run.
        assertEquals(41, mainApp.preferences.getInt(FetchUpdateWork.KEY_LAST_RECORD_ORDERID, 0));
        assertEquals("false", stored("Backlog 12").isAppIsExpired());

        mainApp.preferences.edit().putLong(FetchUpdateWork.KEY_LAST_EXECUTION_TIME_MILLIS, 0).commit();
        runJob(2);
        // Ten seeds plus all 31 backlog rows, so the second run brought in 42.
        assertEquals(41, AppSalesMaster.getTotalCountApps(context));
    }

    @Test
    public void anOpenHomeScreenShowsWhatTheJobBrings() throws Exception {
        // The activity is open before the network comes up, so its lists fill from the job's run
        // while it is showing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        networkUp();
        await(() -> activity.findViewById(R.id.recyclerViewTop3).getVisibility() == View.VISIBLE);
        // texts reads the txtAppName of each shown row; the assertions check the first entry in
        // recyclerViewTop3 and in recyclerViewTop.
        assertEquals("Photo Lab Pro", texts(activity.findViewById(R.id.recyclerViewTop3), R.id.txtAppName).get(0));
        assertEquals("Pixel Painter", texts(activity.findViewById(R.id.recyclerViewTop), R.id.txtAppName).get(0));
    }

    @Test
    public void receiversAndServicesRescheduleTheCheck() throws Exception {
        // A connectivity change schedules both an alarm aimed at ServiceReceiver and one unique
        // work named WORKER_TAG.
        new NetworkUpdatesReceiver().onReceive(context, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ServiceReceiver.class.getName(), alarm.getComponent().getClassName());
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork("WORKER_TAG").get().size());

        // Forwards the alarm intent with a "from" extra added; the service intent it starts must
        // carry both the action and that extra.
        new ServiceReceiver().onReceive(context, new Intent(alarm).putExtra("from", "alarm"));
        Intent start = shadowOf((Application) context).getNextStartedService();
        assertEquals(newSalecheckserviceParse.class.getName(), start.getComponent().getClassName());
        assertEquals(alarm.getAction(), start.getAction());
        assertEquals("alarm", start.getStringExtra("from"));

        // onStartCommand is called by hand after create. The service stops itself and leaves the
        // foreground, and the work queued earlier runs once the network is up.
        newSalecheckserviceParse service = Robolectric.buildService(newSalecheckserviceParse.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        ShadowService shadow = shadowOf(service);
        assertTrue(shadow.isStoppedBySelf());
        assertTrue(shadow.isForegroundStopped());
        // Passes 0 because no run has sent a broadcast yet in this test.
        awaitScheduledRun(0);
        assertEquals(10, AppSalesMaster.getTotalCountApps(context));

        // Returning false from onStartJob tells JobScheduler that the job is already finished.
        assertFalse(Robolectric.buildService(SchedulingService.class).create().get().onStartJob(null));
    }
}
