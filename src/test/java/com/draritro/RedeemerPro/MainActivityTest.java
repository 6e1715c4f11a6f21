/*
 * Robolectric tests for the home screen. Apps are seeded per category, MainActivity is built, and
 * open() waits until the last section's list is visible before first names are read through texts.
 * The tests cover the four sections, the category row and their see-all links, the placeholder
 * lists shown when nothing is stored, partial reloads through the "reloadLists" broadcast, and the
 * forward to MainListActivity when the horizontal preference is set.
 */
package com.draritro.RedeemerPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.RedeemerPro.activities.HighlightedAppListActivity;
import com.draritro.RedeemerPro.activities.MainActivity;
import com.draritro.RedeemerPro.activities.MainListActivity;
import com.draritro.RedeemerPro.activities.PromoAppListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class MainActivityTest extends AppTestBase {

    private MainActivity open() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fourth list turning visible signals that loading has finished; await gives up after
        // about 15 seconds, and the assertions then fail.
        await(() -> activity.findViewById(R.id.recyclerViewTop4).getVisibility() == View.VISIBLE);
        return activity;
    }

    private String first(MainActivity activity, int list) {
        // get(0) throws when the list has no bound card with txtAppName, so callers must first
        // wait for data.
        return texts(activity.findViewById(list), R.id.txtAppName).get(0);
    }

    @Test
    public void opensWithItsFourSectionsAndTheCategoryRow() throws Exception {
        addApp("Promo One", context.getString(R.string.string_promocodeapps), "true", 0);
        addApp("Free One", context.getString(R.string.string_onsaleforfree), "false", 0);
        addApp("Cut One", context.getString(R.string.string_discountapp), "false", 0);
        addApp("Pick One", context.getString(R.string.string_recommendedapps), "false", 0);
        MainActivity activity = open();

        // Each section list pairs, in the same order, with the category of the app seeded for it
        // above.
        int[] lists = {R.id.recyclerViewTop, R.id.recyclerViewTop2, R.id.recyclerViewTop3, R.id.recyclerViewTop4};
        String[] names = {"Promo One", "Free One", "Cut One", "Pick One"};
        for (int i = 0; i < lists.length; i++) {
            assertEquals(View.VISIBLE, activity.findViewById(lists[i]).getVisibility());
            assertEquals(names[i], first(activity, lists[i]));
        }
        RecyclerView categories = activity.findViewById(R.id.recyclerViewCategories);
        // The category row is expected to start with "All", followed by the app-of-the-day
        // category.
        assertEquals(Arrays.asList("All", context.getString(R.string.string_appoftheday)),
                texts(categories, R.id.txtCategoryName).subList(0, 2));

        // These three see-all links open the highlight list with their category as "appCategory";
        // the promo section's link differs and is checked after the loop, since it opens
        // PromoAppListActivity.
        int[] seeAll = {R.id.txtSeeAllTop2, R.id.txtSeeAllDiscount, R.id.txtSeeAllRecommanded};
        int[] kinds = {R.string.string_onsaleforfree, R.string.string_discountapp, R.string.string_recommendedapps};
        for (int i = 0; i < seeAll.length; i++) {
            activity.findViewById(seeAll[i]).performClick();
            Intent started = nextStarted();
            assertEquals(HighlightedAppListActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(context.getString(kinds[i]), started.getStringExtra("appCategory"));
        }
        activity.findViewById(R.id.txtSeeAllTop).performClick();
        assertEquals(PromoAppListActivity.class.getName(), nextStarted().getComponent().getClassName());
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(context.getString(R.string.string_appoftheday), nextStarted().getStringExtra("appCategory"));
    }

    @Test
    public void anEmptyStoreKeepsThePlaceholderRows() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // With no apps stored, the dummy lists stay visible and the real section lists stay gone;
        // a dummy list shows "App Name" entries and holds five rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerViewTopDummy).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerViewTop3).getVisibility());
        assertEquals("App Name", first(activity, R.id.recyclerViewTop3Dummy));
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.recyclerViewTop2Dummy)).getAdapter().getItemCount());
    }

    @Test
    public void aReloadBroadcastReloadsOnlyTheSectionsItNames() throws Exception {
        addApp("Cut One", context.getString(R.string.string_discountapp), "false", 0);
        addApp("Pick One", context.getString(R.string.string_recommendedapps), "false", 0);
        MainActivity activity = open();
        // Added after the screen has loaded, so these apps only appear once a reload reads the
        // store again.
        addApp("Cut Two", context.getString(R.string.string_discountapp), "false", 0);
        addApp("Pick Two", context.getString(R.string.string_recommendedapps), "false", 0);

        // The extra names the discount section prefixed with "~". Only that section is expected to
        // reload, so the recommended list keeps "Pick One".
        context.sendBroadcast(new Intent("reloadLists").putExtra("reloadLists", "~" + context.getString(R.string.string_discountapp)));
        await(() -> "Cut Two".equals(first(activity, R.id.recyclerViewTop3)));
        assertEquals("Cut Two", first(activity, R.id.recyclerViewTop3));
        assertEquals("Pick One", first(activity, R.id.recyclerViewTop4));

        // An empty extra is expected to reload every section, which brings "Pick Two" into the
        // fourth list.
        context.sendBroadcast(new Intent("reloadLists").putExtra("reloadLists", ""));
        await(() -> "Pick Two".equals(first(activity, R.id.recyclerViewTop4)));
        assertEquals("Pick Two", first(activity, R.id.recyclerViewTop4));
    }

    @Test
    public void horizontalModeForwardsToTheSingleListWithItsFixedEntries() throws Exception {
        // Committed before the activity is built, so the preference is in place while the screen
        // is created.
        mainApp.preferences.edit().putBoolean(context.getString(R.string.key_is_horizontal), true).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen finishes itself and starts MainListActivity; the forwarded intent is
        // reused to build that screen.
        assertTrue(home.isFinishing());
        Intent forwarded = nextStarted();
        assertEquals(MainListActivity.class.getName(), forwarded.getComponent().getClassName());

        addApp("Cut One", context.getString(R.string.string_discountapp), "false", 0);
        MainListActivity list = Robolectric.buildActivity(MainListActivity.class, forwarded).setup().get();
        Spinner spinner = list.findViewById(R.id.spinnerCategory);
        assertEquals(context.getString(R.string.app_name), spinner.getItemAtPosition(0));
        // The spinner is expected to hold nine entries headed by the app name; entry 8 opens the
        // promo list instead of filtering.
        assertEquals(9, spinner.getCount());
        assertEquals("Cut One", texts(list.findViewById(R.id.listPromoApps), R.id.txtAppName).get(0));

        spinner.setSelection(8);
        settle();
        assertEquals(PromoAppListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
