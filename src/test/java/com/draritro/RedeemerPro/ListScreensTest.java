/*
 * Robolectric tests for the two list screens. Each test seeds apps through addApp, launches
 * HighlightedAppListActivity or PromoAppListActivity, waits for the loader with settle, then reads
 * the bound cards of the listPromoApps RecyclerView. The tests check which category a screen shows
 * from its intent and its spinner, what tapping claim, tapping the image or long pressing starts
 * or deletes, and how expiry, days left and claimed state appear on a card.
 */
package com.draritro.RedeemerPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.RedeemerPro.activities.ClaimAppActivity;
import com.draritro.RedeemerPro.activities.HighlightedAppListActivity;
import com.draritro.RedeemerPro.activities.PromoAppListActivity;
import com.draritro.RedeemerPro.backend.AppSalesMaster;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class ListScreensTest extends AppTestBase {

    /**
     * Milliseconds in one day, used to place offer end times whole days from now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private View card(android.app.Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.listPromoApps);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws for off-screen cards; the h1200dp qualifier below gives room for four cards.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void highlightListShowsTheIntentsCategoryAndFollowsTheSpinner() throws Exception {
        // Only the day app should appear after launch, because the intent names "APP OF THE DAY";
        // the month app is there to prove the filter.
        addApp("Day App", context.getString(R.string.string_appoftheday), "false", 0);
        addApp("Month App", context.getString(R.string.string_appofthemonth), "false", 0);
        Intent intent = new Intent(context, HighlightedAppListActivity.class).putExtra("appCategory", "APP OF THE DAY");
        HighlightedAppListActivity activity = Robolectric.buildActivity(HighlightedAppListActivity.class, intent).setup().get();
        settle();
        assertEquals("Day App", text(card(activity, 0), R.id.txtAppName));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.listPromoApps)).getAdapter().getItemCount());

        ((Spinner) activity.findViewById(R.id.spinnerCategory)).setSelection(3);
        settle();
        assertEquals("Month App", text(card(activity, 0), R.id.txtAppName));
    }

    @Test
    public void promoListClaimOpensTheClaimScreenOrTheStorePage() throws Exception {
        // Three apps are stored but the expected count is 2, so the normal-category app must be
        // left out of the promo screen.
        AppSalesMaster promo = addApp("Code App", context.getString(R.string.string_promocodeapps), "true", 0);
        addApp("Hot App", context.getString(R.string.string_hot), "false", 0);
        addApp("Plain App", context.getString(R.string.string_normal), "false", 0);
        PromoAppListActivity activity = Robolectric.buildActivity(PromoAppListActivity.class).setup().get();
        settle();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.listPromoApps)).getAdapter().getItemCount());

        // Position 0 is expected to be the hot app, whose claim opens the store page for DOMAIN;
        // the promo-code app at position 1 opens the claim screen with its id as the "_id" extra.
        card(activity, 0).findViewById(R.id.viewClaim).performClick();
        assertEquals("market://details?id=" + DOMAIN, nextStarted().getDataString());
        card(activity, 1).findViewById(R.id.viewClaim).performClick();
        Intent claim = nextStarted();
        assertEquals(ClaimAppActivity.class.getName(), claim.getComponent().getClassName());
        assertEquals(promo.getAppid(), claim.getIntExtra("_id", -1));
    }

    @Test
    public void imageTapOpensTheStorePageAndLongPressDeletesOnlyWhenEnabled() throws Exception {
        addApp("Keep App", context.getString(R.string.string_discountapp), "false", 0);
        Intent intent = new Intent(context, HighlightedAppListActivity.class).putExtra("appCategory", context.getString(R.string.string_discountapp));
        HighlightedAppListActivity activity = Robolectric.buildActivity(HighlightedAppListActivity.class, intent).setup().get();
        settle();
        View image = card(activity, 0).findViewById(R.id.image);
        image.performClick();
        assertEquals("market://details?id=" + DOMAIN, nextStarted().getDataString());

        // This first long press happens while the delete preference is unset, so the app must
        // still be stored afterwards.
        image.performLongClick();
        assertNotNull(AppSalesMaster.getAppByObjectId("obj-Keep App", context));
        // commit writes synchronously, so the next long press already sees the preference.
        mainApp.preferences.edit().putBoolean(context.getString(R.string.key_is_delete_on_longpress), true).commit();
        image.performLongClick();
        // Deletion and the list refresh finish asynchronously, so settle runs before both the
        // store and the adapter are checked.
        settle();
        assertNull(AppSalesMaster.getAppByObjectId("obj-Keep App", context));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.listPromoApps)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void cardsShowRatingDaysBadgeAndClaimState() throws Exception {
        long now = System.currentTimeMillis();
        // Offer end times are two days ago, now, three days ahead and one day ahead. The expected
        // card order is One, Three, Last, Expired, which is soonest future end first with the past
        // offer last.
        addApp("Expired", context.getString(R.string.string_discountapp), "false", now - 2 * DAY);
        addApp("Last", context.getString(R.string.string_normal), "false", now);
        addApp("Three", context.getString(R.string.string_discountapp), "false", now + 3 * DAY);
        addApp("One", context.getString(R.string.string_recommendedapps), "false", now + DAY);
        Intent intent = new Intent(context, HighlightedAppListActivity.class).putExtra("appCategory", "All");
        HighlightedAppListActivity activity = Robolectric.buildActivity(HighlightedAppListActivity.class, intent).setup().get();
        settle();
        View one = card(activity, 0), three = card(activity, 1), last = card(activity, 2), expired = card(activity, 3);
        assertEquals("1 day", text(one, R.id.txtDays));
        // The recommended app's card hides its discount badge, while the discount app's card below
        // shows the "-50%" highlight text.
        assertEquals(View.GONE, one.findViewById(R.id.txtDiscount).getVisibility());
        assertEquals("3 days", text(three, R.id.txtDays));
        assertEquals("-50%", text(three, R.id.txtDiscount));
        // The stored star count is "0", yet the card is expected to show "5.0", so the rating
        // label is not the raw stored value.
        assertEquals("5.0", text(three, R.id.txtLikes));
        assertEquals("1K+", text(three, R.id.txtAppDownloads));
        assertEquals("Last day", text(last, R.id.txtDays));
        assertEquals("FREE", text(last, R.id.txtDiscount));
        assertEquals("Expired", text(expired, R.id.txtDays));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.frameViewExpired).getVisibility());
        assertEquals(View.GONE, expired.findViewById(R.id.txtDiscount).getVisibility());
    }

    @Test
    public void promoCardsTellAllClaimedAndAlreadyClaimed() throws Exception {
        addApp("Gone", context.getString(R.string.string_promocodeapps), "true", 0);
        addApp("Open", context.getString(R.string.string_promocodeapps), "true", 0);
        // Marks "Gone" as expired through the data layer, which the card reports as all claimed;
        // the list is expected to put "Open" first.
        ContentValues values = new ContentValues();
        values.put("appIsExpired", "true");
        AppSalesMaster.updateAppByUid(values, "uid-Gone", context);
        PromoAppListActivity activity = Robolectric.buildActivity(PromoAppListActivity.class).setup().get();
        settle();
        assertEquals(context.getString(R.string.string_claim), text(card(activity, 0), R.id.txtClaim));
        assertEquals(context.getString(R.string.string_allclaimed), text(card(activity, 1), R.id.txtClaim));

        // A true flag stored under the app's encrypted domain marks it as claimed on this device;
        // a fresh activity is built so the cards are bound again.
        mainApp.preferences.edit().putBoolean(ENCRYPTED_DOMAIN, true).commit();
        activity = Robolectric.buildActivity(PromoAppListActivity.class).setup().get();
        settle();
        assertEquals(context.getString(R.string.string_alreadyClaimed), text(card(activity, 0), R.id.txtClaim));
    }
}
