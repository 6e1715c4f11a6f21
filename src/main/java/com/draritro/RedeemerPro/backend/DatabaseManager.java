/*
 * Opens redeemer.db and owns the FreeAppsMain schema. onCreate builds the table on first open, and
 * any version change drops and rebuilds it. AppSalesMaster creates a fresh instance for each
 * operation and reads columns by the names declared here, so the two must stay in step.
 */
package com.draritro.RedeemerPro.backend;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store: one row of FreeAppsMain per app, one column per AppSalesMaster field.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "redeemer.db";
    /**
     * Changing this runs onUpgrade on the next open, which discards every stored row.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_APPS = "FreeAppsMain";

    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps appids rising and never reuses the id of a deleted row, so ordering
        // by appid follows insertion order.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APPS + " (appid INTEGER PRIMARY KEY AUTOINCREMENT, objectId TEXT, appuid TEXT,"
                + " appname TEXT, appdescription TEXT, appdomain TEXT, appCategory TEXT, appHighlight TEXT, appHighlightText TEXT,"
                + " appIconUrl TEXT, appImage1 TEXT, appImage2 TEXT, appImage3 TEXT, appImage4 TEXT, appImage5 TEXT,"
                + " appIsDeleteIt TEXT, appIsExpired TEXT, appIsLive TEXT, appIsPromocodeApp TEXT, appIsPublished TEXT,"
                + " appMessageText TEXT, appOrderid INTEGER, appOfferTill INTEGER, appCreatedOn INTEGER,"
                + " appLikesCount TEXT, appStarCount TEXT, appDownloadCount TEXT, appType TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration: the table is dropped and recreated empty, whatever the old and new
        // versions are.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPS);
        onCreate(db);
    }
}
