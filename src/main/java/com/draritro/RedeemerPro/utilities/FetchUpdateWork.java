/*
 * Runs as a WorkManager job that pulls new sale records from a Parse class into the local app
 * table and keeps an orderid checkpoint and a last-run time in shared preferences. doWork calls
 * completeAction, which skips the run if the last one was too recent, queries records past the
 * checkpoint and, in the query callback, treats each record as a stored message, an expiry mark, a
 * deletion or a new row. When rows were added, it posts notifications. It then either starts
 * loadForFirstTimer on an empty store, or prunes old deals and sends an ACTION_RELOAD broadcast.
 * The counters and text fields are instance state that both callbacks add to.
 */
package com.draritro.RedeemerPro.utilities;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.backend.AppSalesMaster;
import com.draritro.RedeemerPro.backend.DatabaseManager;
import com.draritro.RedeemerPro.backend.PromotedApps;
import com.draritro.RedeemerPro.mainApp;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.Arrays;
import java.util.List;

public class FetchUpdateWork extends Worker {

	public static final String KEY_ROOT_NODE = "appsales";
	public static final String KEY_CHILD_NODE = "promotedapps";
	/**
	 * Preference key for the highest orderid stored so far; the next query asks only for records
	 * above it.
	 */
	public static final String KEY_LAST_RECORD_ORDERID = "lastrecordorderid";
	/**
	 * Preference key for when completeAction last passed its time check, in milliseconds since the
	 * epoch.
	 */
	public static final String KEY_LAST_EXECUTION_TIME_MILLIS = "lastExecutionTimeInMili";
	/**
	 * Used both as the broadcast action and as the extra key holding the joined highlight markers.
	 */
	public static final String ACTION_RELOAD = "reloadLists";
	/**
	 * Compared case-insensitively with a record's message text to mark its stored app as expired.
	 */
	public static final String KEY_FLAG_ALL_CLAIMED = "allclaimed";

	/**
	 * Set only when the store was empty at query time; it makes the callback run loadForFirstTimer
	 * instead of pruning and broadcasting.
	 */
	private boolean isMarkForFirstTime = false;

	/**
	 * Grows by "~" plus each added record's highlight, e.g. "~A~B" for two records, and is sent
	 * with the reload broadcast.
	 */
	private String actionForUI = "";
	/**
	 * Number of rows added by this worker instance; zero ends the main callback early.
	 */
	private int countDeal = 0;
	private String strTitle = "";
	private String strDetail = "";
	private String strAppName = "";
	private boolean _newRecordFound = false;
	private String strAppOfTheMonthDesc = "";
	private String strAppOfTheDayDesc = "";
	private String strGameOfTheMonthDesc = "";
	private String strGameOfTheDayDesc = "";
	private int _lastRecordOrderId = 0;
	private boolean serviceRunning = true;

	@Override
	public Result doWork() {
		// findInBackground returns at once, so success is reported as soon as the query is
		// started; storing and notifying happen later in the callbacks.
		completeAction(getApplicationContext());
		return Result.success();
	}



	public FetchUpdateWork(Context context, WorkerParameters params) {
		super(context, params);
	}

	public void completeAction(Context mContext) {
		// Zero when no checkpoint exists yet, so the first query asks for every orderid above 0.
		_lastRecordOrderId = mainApp.preferences.getInt(KEY_LAST_RECORD_ORDERID, 0);

		// runs at most every 20 minutes unless no apps are stored yet
		if((mainApp.preferences.getLong(KEY_LAST_EXECUTION_TIME_MILLIS,0) + (20 *60 *1000)) <= System.currentTimeMillis() ||
				AppSalesMaster.getTotalCountApps(getApplicationContext())<=0){
			// The time is stored before the query is sent, so a query that returns nothing still
			// starts another 20-minute wait, unless the store is still empty.
			mainApp.preferences.edit().putLong(KEY_LAST_EXECUTION_TIME_MILLIS,System.currentTimeMillis()).commit();


			ParseQuery<PromotedApps> query = ParseQuery.getQuery(PromotedApps.class);
			query.whereGreaterThan("orderid", _lastRecordOrderId);
			// An empty store gets a larger batch of the newest records and is flagged, so the promo
			// code and recommended lists are loaded afterwards. Later runs take the oldest new
			// records first, so a batch that hits the limit leaves the rest for the next run.
			if(AppSalesMaster.getTotalCountApps(getApplicationContext())==0){
				query.orderByDescending("orderid");
				query.setLimit(50);
				isMarkForFirstTime = true;
			}else{
				query.orderByAscending("orderid");
				query.setLimit(30);
			}

			query.findInBackground(new FindCallback<PromotedApps>() {
				@Override
				public void done(List<PromotedApps> resultList, ParseException e) {
					// Only a non-null list is processed; the exception is not read, so a failed
					// query changes nothing beyond the stored run time.
					if (resultList != null) {

						for (final PromotedApps apps : resultList) {

							// Records already stored are skipped first, so they never move the
							// checkpoint, unless the record now deletes its stored app or
							// marks it all claimed.
							AppSalesMaster master = AppSalesMaster.getAppByObjectId(apps.getObjectId(),getApplicationContext());
							if (master!=null && !apps.getIsdeleteit().equalsIgnoreCase("true")
									&& !apps.getMessagetext().equalsIgnoreCase(KEY_FLAG_ALL_CLAIMED)){
								continue;
							}

							// The highest orderid among the new records becomes the checkpoint:
							// the first one in a first run's descending results, the last one in
							// a later run's ascending results. For example, with ids 54, 55 and
							// 57, where 57 is already stored, 55 is saved. This runs before the
							// type checks, so update, claimed and delete records move it too.
							if(apps.getOrderid() > _lastRecordOrderId){
								_lastRecordOrderId = apps.getOrderid();
								mainApp.preferences.edit().putInt(KEY_LAST_RECORD_ORDERID,_lastRecordOrderId).commit();
							}

							// Update records are not added as rows: their description, highlight
							// text and offer end go to preferences as the in-app message title,
							// text and expiry.
							if(apps.getApphighlight().equalsIgnoreCase(mContext.getString(R.string.string_appupdate))) {
								mainApp.preferences.edit().putString("key_new_message_title", apps.getAppdescription()).commit();
								mainApp.preferences.edit().putString("key_new_message", apps.getApphighlighttext()).commit();
								mainApp.preferences.edit().putLong("key_message_expiry", apps.getOffertill()).commit();

								continue;
							}
							// Checked before the delete flag, so a record that is both claimed and
							// deleted only marks its app expired.
							if(apps.getMessagetext().equalsIgnoreCase(KEY_FLAG_ALL_CLAIMED)) {

								ContentValues contentValues = new ContentValues();
								contentValues.put("appIsExpired","true");
								// Rows are matched by appuid, not objectId, so the stored app this
								// record refers to is marked, not the record itself.
								AppSalesMaster.updateAppByUid(contentValues,apps.getAppuid(),mContext);

								continue;
							}
							if(apps.getIsdeleteit().equalsIgnoreCase("true")) {
								AppSalesMaster.deleteAppByObjectId(apps.getObjectId(),mContext);

								continue;
							}
							// If getAppname throws, strAppName keeps the previous record's name,
							// and that name goes into the detail text and highlight fields.
							try {
								strAppName = apps.getAppname();
							} catch (Exception exception) {
								exception.printStackTrace();
							}

							// For several month or day highlights in one batch, the last one read
							// is the one notified.
							if(apps.getApphighlight().equalsIgnoreCase(mContext.getString(R.string.string_appofthemonth))) {
								strAppOfTheMonthDesc = strAppName;

							}
							if(apps.getApphighlight().equalsIgnoreCase(mContext.getString(R.string.string_appoftheday))) {
								strAppOfTheDayDesc = strAppName;
							}

							AppSalesMaster appToAdd = new AppSalesMaster();
							appToAdd.setObjectId(apps.getObjectId());
							appToAdd.setAppCreatedOn(apps.getCreatedon());
							appToAdd.setAppdescription(apps.getAppdescription());
							appToAdd.setAppdomain(apps.getAppdomain());
							appToAdd.setAppHighlight(apps.getApphighlight());
							appToAdd.setAppHighlightText(apps.getApphighlighttext());
							appToAdd.setAppCategory(apps.getAppcategory());
							appToAdd.setAppIconUrl(apps.getAppiconurl());
							appToAdd.setAppImage1(apps.getAppimage1());
							appToAdd.setAppImage2(apps.getAppimage2());
							appToAdd.setAppImage3(apps.getAppimage3());
							appToAdd.setAppImage4(apps.getAppimage4());
							appToAdd.setAppImage5(apps.getAppimage5());
							appToAdd.setAppIsDeleteIt(apps.getIsdeleteit());
							appToAdd.setAppIsExpired("false");
							appToAdd.setAppIsLive(apps.getIslive());
							appToAdd.setAppIsPromocodeApp(apps.getIspromocodeapp());
							appToAdd.setAppIsPublished(apps.getIspublished());
							appToAdd.setAppMessageText(apps.getMessagetext());
							appToAdd.setAppname(apps.getAppname());
							appToAdd.setAppOrderid(apps.getOrderid());
							appToAdd.setAppOfferTill(apps.getOffertill());
							appToAdd.setAppLikesCount(apps.getApplikecount());
							appToAdd.setAppStarCount(apps.getAppstarcount());
							appToAdd.setAppDownloadCount(apps.getAppdownloadcount());
							appToAdd.setAppType(apps.getApptype());
							appToAdd.setAppuid(apps.getAppuid());

							AppSalesMaster.addApp(appToAdd,mContext);

							// One line per added app, e.g. "Foo - Games", which becomes the body
							// of the sales notification.
							strDetail += strAppName + " - " + apps.getAppcategory() + "\n";

							countDeal++;

							_newRecordFound = true;

							actionForUI = actionForUI + "~" + apps.getApphighlight();
						}


						// With nothing added, there is no notification, no first-time load and no
						// broadcast, even on a first run.
						if (countDeal == 0) {
							return;
						} else {
							if (countDeal == 1) {
								// For example, 1 gives "1 new sale" and 3 gives "3 new sales".
								strTitle = countDeal + " new sale";
							} else {
								strTitle = countDeal + " new sales";
							}
							// Defaults to showing. Each notification uses its own id, so each
							// replaces only its own earlier copy and not the others.
							if (mainApp.preferences.getBoolean("prefIsShowNotification", true)) {
								Notification notify = Notify.notifyOnTime(strTitle, strDetail, 33001, mContext).build();
								Notify.getNotifManager(mContext).notify(33001,notify);

								if(strAppOfTheMonthDesc.length() > 0){
									Notification notifyMonth = Notify.getAppOfTheMonthNotification("APP OF THE MONTH", strAppOfTheMonthDesc, 38200, mContext).build();
									Notify.getNotifManager(mContext).notify(38200,notifyMonth);
								}

								if(strAppOfTheDayDesc.length() > 0){
									Notification notifyDay = Notify.getAppOfTheDayNotification("APP OF THE DAY", strAppOfTheDayDesc, 65900, mContext).build();
									Notify.getNotifManager(mContext).notify(65900,notifyDay);
								}
							}

							// A first run defers the reload broadcast to loadForFirstTimer, after
							// the promo code and recommended records are stored.
							if (isMarkForFirstTime) {
								loadForFirstTimer(getApplicationContext());
							} else {
								// Pruning is on unless the preference is set to false.
								if (mainApp.preferences.getBoolean(mContext.getString(R.string.key_is_delete_old), true)) {
									deleteOldApps(getApplicationContext());
								}
								Intent intentUpdateText = new Intent();
								intentUpdateText.setAction(ACTION_RELOAD);
								intentUpdateText.putExtra(ACTION_RELOAD,actionForUI);
								mContext.sendBroadcast(intentUpdateText);
							}

						}

					}
				}
			});
		}
	}

	/**
	 * Opens a writable database through DatabaseManager, runs one DELETE and closes it.
	 */
	public void deleteOldApps(Context mContext){
		DatabaseManager databaseManager = new DatabaseManager(mContext);
		SQLiteDatabase database = databaseManager.getWritableDatabase();
		// deals older than 8 days, promo code apps excluded
		long m_timeLimitOfDeals = (System.currentTimeMillis() - (8 * 24 * 60 * 60 * 1000));
		// appCreatedOn is compared to a millisecond timestamp, so rows must hold creation times in
		// epoch milliseconds for this cut to work.
		database.execSQL("DELETE FROM FreeAppsMain WHERE appCreatedOn<"+ m_timeLimitOfDeals + " AND appHighlight!= '" + mContext.getString(R.string.string_promocodeapps) + "'");
		database.close();
	}
	/**
	 * Stores up to 60 of the newest promo code and recommended records that are not stored yet,
	 * then sends the reload broadcast. It neither moves the orderid checkpoint nor posts
	 * notifications.
	 */
	public void loadForFirstTimer(Context mContext){
		ParseQuery<PromotedApps> query = ParseQuery.getQuery(PromotedApps.class);
		query.whereContainedIn("apphighlight", Arrays.asList(mContext.getString(R.string.string_promocodeapps), mContext.getString(R.string.string_recommendedapps)));
		query.orderByDescending("orderid");
		query.setLimit(60);


		query.findInBackground(new FindCallback<PromotedApps>() {
			@Override
			public void done(List<PromotedApps> resultList, ParseException e) {
				if (resultList != null) {

					for (final PromotedApps apps : resultList) {
						AppSalesMaster master = AppSalesMaster.getAppByObjectId(apps.getObjectId(),getApplicationContext());
						// Any stored record is skipped here, including one flagged claimed or
						// deleted, so those branches only act on records missing from the store.
						if (master!=null){
							continue;
						}
						// Unlike the main run, update records are dropped without saving their
						// message.
						if(apps.getApphighlight().equalsIgnoreCase(mContext.getString(R.string.string_appupdate))) {
							continue;
						}
						if(apps.getMessagetext().equalsIgnoreCase(KEY_FLAG_ALL_CLAIMED)) {
							ContentValues contentValues = new ContentValues();
							contentValues.put("appIsExpired","true");
							AppSalesMaster.updateAppByUid(contentValues,apps.getAppuid(),mContext);
							continue;
						}
						if(apps.getIsdeleteit().equalsIgnoreCase("true")) {
							AppSalesMaster.deleteAppByObjectId(apps.getObjectId(),mContext);
							continue;
						}
						try {
							strAppName = apps.getAppname();
						} catch (Exception exception) {
							exception.printStackTrace();
						}

						if(apps.getApphighlight().equalsIgnoreCase(mContext.getString(R.string.string_appofthemonth))) {
							strAppOfTheMonthDesc = strAppName;
						}
						if(apps.getApphighlight().equalsIgnoreCase(mContext.getString(R.string.string_appoftheday))) {
							strAppOfTheDayDesc = strAppName;
						}

						AppSalesMaster appToAdd = new AppSalesMaster();

						appToAdd.setObjectId(apps.getObjectId());
						appToAdd.setAppCreatedOn(apps.getCreatedon());
						appToAdd.setAppdescription(apps.getAppdescription());
						appToAdd.setAppdomain(apps.getAppdomain());
						appToAdd.setAppHighlight(apps.getApphighlight());
						appToAdd.setAppHighlightText(apps.getApphighlighttext());
						appToAdd.setAppCategory(apps.getAppcategory());
						appToAdd.setAppIconUrl(apps.getAppiconurl());
						appToAdd.setAppImage1(apps.getAppimage1());
						appToAdd.setAppImage2(apps.getAppimage2());
						appToAdd.setAppImage3(apps.getAppimage3());
						appToAdd.setAppImage4(apps.getAppimage4());
						appToAdd.setAppImage5(apps.getAppimage5());
						appToAdd.setAppIsDeleteIt(apps.getIsdeleteit());
						appToAdd.setAppIsExpired("false");
						appToAdd.setAppIsLive(apps.getIslive());
						appToAdd.setAppIsPromocodeApp(apps.getIspromocodeapp());
						appToAdd.setAppIsPublished(apps.getIspublished());
						appToAdd.setAppMessageText(apps.getMessagetext());
						appToAdd.setAppname(apps.getAppname());
						appToAdd.setAppOrderid(apps.getOrderid());
						appToAdd.setAppOfferTill(apps.getOffertill());
						appToAdd.setAppLikesCount(apps.getApplikecount());
						appToAdd.setAppStarCount(apps.getAppstarcount());
						appToAdd.setAppDownloadCount(apps.getAppdownloadcount());
						appToAdd.setAppType(apps.getApptype());
						appToAdd.setAppuid(apps.getAppuid());


						AppSalesMaster.addApp(appToAdd,mContext);

						strDetail += strAppName + " - " + apps.getAppcategory() + "\n";

						countDeal++;

						_newRecordFound = true;

						actionForUI = actionForUI + "~" + apps.getApphighlight();
					}


					// Sent whenever a list arrives, even with no rows added. actionForUI still
					// holds markers from the first batch, because both callbacks share this
					// worker's fields.
					Intent intentUpdateText = new Intent();
					intentUpdateText.setAction(ACTION_RELOAD);
					intentUpdateText.putExtra(ACTION_RELOAD,actionForUI);
					mContext.sendBroadcast(intentUpdateText);
				}
			}
		});
	}

}
