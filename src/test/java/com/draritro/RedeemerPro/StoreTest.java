/*
 * Checks AppSalesMaster against the local store alone. It covers which rows each highlight query
 * returns and in what order, that the full list is a copy, that edits by uid, object id and row id
 * touch one row only, and that a second DatabaseManager.onCreate keeps existing rows. Rows come
 * from addApp, and the lookups by "uid-<name>" and "obj-<name>" rely on the keys it derives from
 * each name.
 */
package com.draritro.RedeemerPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.draritro.RedeemerPro.backend.AppSalesMaster;
import com.draritro.RedeemerPro.backend.DatabaseManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StoreTest extends AppTestBase {

    private static List<String> names(List<AppSalesMaster> apps) {
        List<String> names = new ArrayList<>();
        for (AppSalesMaster app : apps) {
            names.add(app.getAppname());
        }
        return names;
    }

    /**
     * Uses each resource text as both the name and the highlight, so the names a query returns
     * show which highlights it picked.
     */
    private void addEach(int... kinds) {
        for (int kind : kinds) {
            addApp(context.getString(kind), context.getString(kind), "false", 0);
        }
    }

    @Test
    public void eachQueryReturnsItsHighlightsNewestFirst() {
        addEach(R.string.string_promocodeapps, R.string.string_hot, R.string.string_onsaleforfree, R.string.string_normal,
                R.string.string_discountapp, R.string.string_appoftheday, R.string.string_gameoftheday,
                R.string.string_appofthemonth, R.string.string_gameofthemonth);
        String promo = context.getString(R.string.string_promocodeapps);
        // Promo code is added first and Hot second, yet Hot comes first: the query takes both
        // highlights and lists the newer row first.
        assertEquals(List.of("Hot", promo), names(AppSalesMaster.getPromocodeOffers(context, promo)));
        assertEquals(List.of("Normal", "On sale for free"), names(AppSalesMaster.getAppsOnSaleForFree(context)));
        assertEquals(List.of("Game of the day", "App of the day"), names(AppSalesMaster.getAppGameOfTheDay(context)));
        assertEquals(List.of("Game of the month", "App of the month"), names(AppSalesMaster.getAppGameOfTheMonth(context)));
        // The stored highlight is "Discount", the same as the row's name, so this lookup is
        // expected to match it when given in upper case.
        assertEquals(List.of("Discount"), names(AppSalesMaster.getAppsByHighlight(context, "DISCOUNT")));
        List<AppSalesMaster> all = AppSalesMaster.getAllApps(context, "All");
        assertEquals(9, all.size());
        // Adding to the returned list must not touch the store, so the count stays at 9.
        all.add(new AppSalesMaster());
        assertEquals(9, AppSalesMaster.getTotalCountApps(context));
    }

    @Test
    public void deletesAndUpdatesTouchOnlyTheNamedRow() {
        AppSalesMaster first = addApp("First", "Discount", "false", 0);
        addApp("Second", "Discount", "false", 0);
        addApp("Third", "Discount", "false", 0);
        ContentValues values = new ContentValues();
        values.put("appIsExpired", "true");
        // Only the row with uid "uid-Second" may change; Third, added after it, keeps "false".
        AppSalesMaster.updateAppByUid(values, "uid-Second", context);
        assertEquals("true", AppSalesMaster.getAppByObjectId("obj-Second", context).isAppIsExpired());
        assertEquals("false", AppSalesMaster.getAppByObjectId("obj-Third", context).isAppIsExpired());

        // One row is removed by its numeric id and another by its object id, which leaves only
        // Second.
        AppSalesMaster.deleteAppById(first.getAppid(), context);
        AppSalesMaster.deleteAppByObjectId("obj-Third", context);
        assertNull(AppSalesMaster.getAppByObjectId("obj-First", context));
        assertEquals(List.of("Second"), names(AppSalesMaster.getAllApps(context, "All")));
    }

    @Test
    public void aSecondHelperCreatingTheStoreKeepsTheFirstOnesTable() {
        addApp("First", "Discount", "false", 0);
        // On a first start two helpers can both read version 0; the later one's onCreate meets the table.
        new DatabaseManager(context).onCreate(new DatabaseManager(context).getWritableDatabase());
        // Had onCreate dropped or rebuilt the table, First would be gone at this point.
        assertEquals(List.of("First"), names(AppSalesMaster.getAllApps(context, "All")));
    }
}
