/*
 * Holds one app row and wraps every read and write of the FreeAppsMain table as static methods
 * that take a Context. Each call opens its own DatabaseManager connection and closes it before
 * returning, so no database handle is shared between calls. All reads go through query, which maps
 * each column by name onto a fresh instance and orders rows by appid, highest first. Single
 * lookups take the first row or return null. The highlight finders compare appHighlight against
 * resource strings, ignoring case, and each returns two highlight kinds merged into one list.
 */
package com.draritro.RedeemerPro.backend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.draritro.RedeemerPro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One app of the local store, and the queries the screens and the update job run on it.
 * Lists come back newest first (highest appid first) and can be modified by the caller.
 */
public class AppSalesMaster {

    /**
     * Local primary key assigned by SQLite on insert. addApp never writes it, so a value set
     * before insert is ignored.
     */
    private int appid;
    /**
     * Server-side record id. Nothing stops several rows from sharing it.
     */
    private String objectId;
    /**
     * Match key for updateAppByUid. Every row with the same appuid receives the update.
     */
    private String appuid;
    private String appname;
    private String appdescription;
    private String appdomain;
    private String appCategory;
    /**
     * Read by the highlight queries. Unlike the other fields it is public, so it can also be set
     * without the setter.
     */
    public String appHighlight;
    private String appHighlightText;
    private String appIconUrl;
    private String appImage1;
    private String appImage2;
    private String appImage3;
    private String appImage4;
    private String appImage5;
    /**
     * The five appIs flags are stored and returned as text, not booleans, so readers compare
     * strings, as ClaimAppActivity does with "true".
     */
    private String appIsDeleteIt;
    private String appIsExpired;
    private String appIsLive;
    private String appIsPromocodeApp;
    private String appIsPublished;
    /**
     * The promo code that the claim screen shows and puts into the redeem URL.
     */
    private String appMessageText;
    /**
     * appOrderid, appOfferTill and appCreatedOn are the only numeric fields besides appid and go
     * into INTEGER columns.
     */
    private int appOrderid;
    private long appOfferTill;
    private long appCreatedOn;
    /**
     * Counts are kept as text, exactly as received, and are not parsed here.
     */
    private String appLikesCount;
    private String appStarCount;
    private String appDownloadCount;
    private String appType;

    /**
     * Inserts one new row from every field except appid. No uniqueness is checked, so adding the
     * same objectId or appuid twice yields two rows with different appids.
     */
    public static void addApp(AppSalesMaster app, Context context) {
        ContentValues values = new ContentValues();
        values.put("objectId", app.objectId);
        values.put("appuid", app.appuid);
        values.put("appname", app.appname);
        values.put("appdescription", app.appdescription);
        values.put("appdomain", app.appdomain);
        values.put("appCategory", app.appCategory);
        values.put("appHighlight", app.appHighlight);
        values.put("appHighlightText", app.appHighlightText);
        values.put("appIconUrl", app.appIconUrl);
        values.put("appImage1", app.appImage1);
        values.put("appImage2", app.appImage2);
        values.put("appImage3", app.appImage3);
        values.put("appImage4", app.appImage4);
        values.put("appImage5", app.appImage5);
        values.put("appIsDeleteIt", app.appIsDeleteIt);
        values.put("appIsExpired", app.appIsExpired);
        values.put("appIsLive", app.appIsLive);
        values.put("appIsPromocodeApp", app.appIsPromocodeApp);
        values.put("appIsPublished", app.appIsPublished);
        values.put("appMessageText", app.appMessageText);
        values.put("appOrderid", app.appOrderid);
        values.put("appOfferTill", app.appOfferTill);
        values.put("appCreatedOn", app.appCreatedOn);
        values.put("appLikesCount", app.appLikesCount);
        values.put("appStarCount", app.appStarCount);
        values.put("appDownloadCount", app.appDownloadCount);
        values.put("appType", app.appType);
        // A new helper is made per call, and the database is closed right after the single insert,
        // so the next call opens it again.
        SQLiteDatabase db = new DatabaseManager(context).getWritableDatabase();
        db.insert(DatabaseManager.TABLE_APPS, null, values);
        db.close();
    }

    /**
     * If several rows share the objectId, the appid DESC ordering makes this return the one
     * inserted last. Returns null when there is none.
     */
    public static AppSalesMaster getAppByObjectId(String objectId, Context context) {
        List<AppSalesMaster> apps = query(context, "objectId = ?", objectId);
        return apps.isEmpty() ? null : apps.get(0);
    }

    public static AppSalesMaster getAppById(int appid, Context context) {
        // appid is bound as a string argument. SQLite's integer affinity on the key column still
        // makes "5" match row 5.
        List<AppSalesMaster> apps = query(context, "appid = ?", String.valueOf(appid));
        return apps.isEmpty() ? null : apps.get(0);
    }

    public static void deleteAppById(int appid, Context context) {
        // Removes at most one row, since appid is the primary key. An unknown id deletes nothing
        // and raises no error.
        delete(context, "appid = ?", String.valueOf(appid));
    }

    public static void deleteAppByObjectId(String objectId, Context context) {
        // Removes every row with this objectId, not just the newest one that getAppByObjectId
        // would return.
        delete(context, "objectId = ?", objectId);
    }

    /**
     * Only the columns present in values change. Every row with the appuid is updated, and zero
     * matching rows is not an error.
     */
    public static void updateAppByUid(ContentValues values, String appuid, Context context) {
        SQLiteDatabase db = new DatabaseManager(context).getWritableDatabase();
        db.update(DatabaseManager.TABLE_APPS, values, "appuid = ?", new String[]{appuid});
        db.close();
    }

    public static int getTotalCountApps(Context context) {
        SQLiteDatabase db = new DatabaseManager(context).getReadableDatabase();
        // Counts all rows without loading them. The long result is cast to int.
        int count = (int) DatabaseUtils.queryNumEntries(db, DatabaseManager.TABLE_APPS);
        db.close();
        return count;
    }

    public static List<AppSalesMaster> getAllApps(Context context, String category) {
        // A null where returns every row, newest first.
        return query(context, null);
    }

    public static List<AppSalesMaster> getAppsByHighlight(Context context, String highlight) {
        // COLLATE NOCASE makes "hot" match "Hot". It folds ASCII letters only.
        return query(context, "appHighlight = ? COLLATE NOCASE", highlight);
    }

    public static List<AppSalesMaster> getAppsOnSaleForFree(Context context) {
        // Merges two highlight kinds into one newest-first list, here on-sale-for-free plus
        // normal.
        return byHighlights(context, context.getString(R.string.string_onsaleforfree), context.getString(R.string.string_normal));
    }

    public static List<AppSalesMaster> getPromocodeOffers(Context context, String promocodeHighlight) {
        // The promo-code highlight is supplied by the caller and is paired with the hot highlight.
        return byHighlights(context, promocodeHighlight, context.getString(R.string.string_hot));
    }

    public static List<AppSalesMaster> getAppGameOfTheDay(Context context) {
        return byHighlights(context, context.getString(R.string.string_appoftheday), context.getString(R.string.string_gameoftheday));
    }

    public static List<AppSalesMaster> getAppGameOfTheMonth(Context context) {
        return byHighlights(context, context.getString(R.string.string_appofthemonth), context.getString(R.string.string_gameofthemonth));
    }

    private static List<AppSalesMaster> byHighlights(Context context, String first, String second) {
        // Each comparison carries its own COLLATE. The clause applies to one comparison, not to
        // the whole OR.
        return query(context, "appHighlight = ? COLLATE NOCASE OR appHighlight = ? COLLATE NOCASE", first, second);
    }

    private static void delete(Context context, String where, String arg) {
        SQLiteDatabase db = new DatabaseManager(context).getWritableDatabase();
        db.delete(DatabaseManager.TABLE_APPS, where, new String[]{arg});
        db.close();
    }

    private static List<AppSalesMaster> query(Context context, String where, String... args) {
        List<AppSalesMaster> apps = new ArrayList<>();
        SQLiteDatabase db = new DatabaseManager(context).getReadableDatabase();
        // Selection args go to SQLite only when there is a where clause. A null columns array
        // selects all columns. getColumnIndexOrThrow below throws if the table lacks any mapped
        // column.
        Cursor c = db.query(DatabaseManager.TABLE_APPS, null, where, where == null ? null : args, null, null, "appid DESC");
        // The cursor starts before the first row, so an empty result skips the loop and an empty
        // list is returned.
        while (c.moveToNext()) {
            AppSalesMaster app = new AppSalesMaster();
            app.appid = c.getInt(c.getColumnIndexOrThrow("appid"));
            app.objectId = c.getString(c.getColumnIndexOrThrow("objectId"));
            app.appuid = c.getString(c.getColumnIndexOrThrow("appuid"));
            app.appname = c.getString(c.getColumnIndexOrThrow("appname"));
            app.appdescription = c.getString(c.getColumnIndexOrThrow("appdescription"));
            app.appdomain = c.getString(c.getColumnIndexOrThrow("appdomain"));
            app.appCategory = c.getString(c.getColumnIndexOrThrow("appCategory"));
            app.appHighlight = c.getString(c.getColumnIndexOrThrow("appHighlight"));
            app.appHighlightText = c.getString(c.getColumnIndexOrThrow("appHighlightText"));
            app.appIconUrl = c.getString(c.getColumnIndexOrThrow("appIconUrl"));
            app.appImage1 = c.getString(c.getColumnIndexOrThrow("appImage1"));
            app.appImage2 = c.getString(c.getColumnIndexOrThrow("appImage2"));
            app.appImage3 = c.getString(c.getColumnIndexOrThrow("appImage3"));
            app.appImage4 = c.getString(c.getColumnIndexOrThrow("appImage4"));
            app.appImage5 = c.getString(c.getColumnIndexOrThrow("appImage5"));
            app.appIsDeleteIt = c.getString(c.getColumnIndexOrThrow("appIsDeleteIt"));
            app.appIsExpired = c.getString(c.getColumnIndexOrThrow("appIsExpired"));
            app.appIsLive = c.getString(c.getColumnIndexOrThrow("appIsLive"));
            app.appIsPromocodeApp = c.getString(c.getColumnIndexOrThrow("appIsPromocodeApp"));
            app.appIsPublished = c.getString(c.getColumnIndexOrThrow("appIsPublished"));
            app.appMessageText = c.getString(c.getColumnIndexOrThrow("appMessageText"));
            // For a NULL column, getInt and getLong give 0 while getString gives null.
            app.appOrderid = c.getInt(c.getColumnIndexOrThrow("appOrderid"));
            app.appOfferTill = c.getLong(c.getColumnIndexOrThrow("appOfferTill"));
            app.appCreatedOn = c.getLong(c.getColumnIndexOrThrow("appCreatedOn"));
            app.appLikesCount = c.getString(c.getColumnIndexOrThrow("appLikesCount"));
            app.appStarCount = c.getString(c.getColumnIndexOrThrow("appStarCount"));
            app.appDownloadCount = c.getString(c.getColumnIndexOrThrow("appDownloadCount"));
            app.appType = c.getString(c.getColumnIndexOrThrow("appType"));
            apps.add(app);
        }
        // The cursor is closed before its database.
        c.close();
        db.close();
        return apps;
    }

    public int getAppid() { return appid; }
    public void setAppid(int appid) { this.appid = appid; }
    public void setObjectId(String objectId) { this.objectId = objectId; }
    public void setAppuid(String appuid) { this.appuid = appuid; }
    public String getAppname() { return appname; }
    public void setAppname(String appname) { this.appname = appname; }
    public void setAppdescription(String appdescription) { this.appdescription = appdescription; }
    public String getAppdomain() { return appdomain; }
    public void setAppdomain(String appdomain) { this.appdomain = appdomain; }
    public String getAppCategory() { return appCategory; }
    public void setAppCategory(String appCategory) { this.appCategory = appCategory; }
    public String getAppHighlight() { return appHighlight; }
    public void setAppHighlight(String appHighlight) { this.appHighlight = appHighlight; }
    public String getAppHighlightText() { return appHighlightText; }
    public void setAppHighlightText(String appHighlightText) { this.appHighlightText = appHighlightText; }
    public String getAppIconUrl() { return appIconUrl; }
    public void setAppIconUrl(String appIconUrl) { this.appIconUrl = appIconUrl; }
    public void setAppImage1(String appImage1) { this.appImage1 = appImage1; }
    public void setAppImage2(String appImage2) { this.appImage2 = appImage2; }
    public void setAppImage3(String appImage3) { this.appImage3 = appImage3; }
    public void setAppImage4(String appImage4) { this.appImage4 = appImage4; }
    public void setAppImage5(String appImage5) { this.appImage5 = appImage5; }
    public void setAppIsDeleteIt(String appIsDeleteIt) { this.appIsDeleteIt = appIsDeleteIt; }
    /**
     * Despite the is prefix, this returns the raw text flag. It is null if the column was never
     * written.
     */
    public String isAppIsExpired() { return appIsExpired; }
    public void setAppIsExpired(String appIsExpired) { this.appIsExpired = appIsExpired; }
    public void setAppIsLive(String appIsLive) { this.appIsLive = appIsLive; }
    /**
     * Also returns text, as stored.
     */
    public String isAppIsPromocodeApp() { return appIsPromocodeApp; }
    public void setAppIsPromocodeApp(String appIsPromocodeApp) { this.appIsPromocodeApp = appIsPromocodeApp; }
    public void setAppIsPublished(String appIsPublished) { this.appIsPublished = appIsPublished; }
    public String getAppMessageText() { return appMessageText; }
    public void setAppMessageText(String appMessageText) { this.appMessageText = appMessageText; }
    public void setAppOrderid(int appOrderid) { this.appOrderid = appOrderid; }
    public long getAppOfferTill() { return appOfferTill; }
    public void setAppOfferTill(long appOfferTill) { this.appOfferTill = appOfferTill; }
    public void setAppCreatedOn(long appCreatedOn) { this.appCreatedOn = appCreatedOn; }
    public void setAppLikesCount(String appLikesCount) { this.appLikesCount = appLikesCount; }
    public String getAppStarCount() { return appStarCount; }
    public void setAppStarCount(String appStarCount) { this.appStarCount = appStarCount; }
    public String getAppDownloadCount() { return appDownloadCount; }
    public void setAppDownloadCount(String appDownloadCount) { this.appDownloadCount = appDownloadCount; }
    public void setAppType(String appType) { this.appType = appType; }
}
