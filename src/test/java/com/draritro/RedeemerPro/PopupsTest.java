/*
 * Robolectric tests for the popup screens: the highlight popup that the home screen opens for the
 * newest day app, the message popup that shows the about text, and the promo-code claim screen.
 * Each screen is built from the intent that an earlier step recorded. The tests then read the
 * pager position, indicator titles found by a recursive walk, and TextSwitcher contents.
 * Main-looper time is advanced with idleFor wherever titles or popups animate.
 */
package com.draritro.RedeemerPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.draritro.RedeemerPro.activities.ClaimAppActivity;
import com.draritro.RedeemerPro.activities.HighlightAppInfoActivity;
import com.draritro.RedeemerPro.activities.MainActivity;
import com.draritro.RedeemerPro.activities.MessageActivity;
import com.draritro.RedeemerPro.backend.AppSalesMaster;
import com.draritro.RedeemerPro.utilities.Helper;
import com.draritro.RedeemerPro.widgets.ScaleTransitionPagerTitleView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PopupsTest extends AppTestBase {

    /**
     * Collects indicator titles depth-first in layout order without descending into a match; the
     * tests rely on this order matching the pager pages.
     */
    private static void titles(View view, List<ScaleTransitionPagerTitleView> found) {
        if (view instanceof ScaleTransitionPagerTitleView) {
            found.add((ScaleTransitionPagerTitleView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static String shown(HighlightAppInfoActivity popup, int switcher) {
        // A TextSwitcher holds two TextViews; getCurrentView returns the one being shown, which is
        // what the user sees after a switch.
        return ((TextView) ((TextSwitcher) popup.findViewById(switcher)).getCurrentView()).getText().toString();
    }

    @Test
    public void homeOpensTheHighlightPopupOnTheNewestDayAppAndTitlesSwitchIt() throws Exception {
        // Built with no apps and no intent extras, the popup's pager is expected to have zero
        // pages.
        HighlightAppInfoActivity empty = Robolectric.buildActivity(HighlightAppInfoActivity.class).setup().get();
        assertEquals(0, ((ViewPager) empty.findViewById(R.id.view_pager)).getAdapter().getCount());

        addApp("Day A", context.getString(R.string.string_appoftheday), "false", 0);
        addApp("Month C", context.getString(R.string.string_gameofthemonth), "false", 0);
        // Day B is added last, so it is the newest day-type app; the home screen is expected to
        // open the popup on it and store its id as "lastHighlightedAppId".
        AppSalesMaster dayB = addApp("Day B", context.getString(R.string.string_gameoftheday), "false", 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        Intent popupIntent = nextStarted();
        // Drains any further starts, so the check at the end of the test sees only what the second
        // home launch starts.
        while (nextStarted() != null) {
            // the home screen checks again once its lists are loaded
        }
        assertEquals(HighlightAppInfoActivity.class.getName(), popupIntent.getComponent().getClassName());
        assertEquals(dayB.getAppid(), mainApp.preferences.getInt("lastHighlightedAppId", 0));

        HighlightAppInfoActivity popup = Robolectric.buildActivity(HighlightAppInfoActivity.class, popupIntent).setup().get();
        ViewPager pager = popup.findViewById(R.id.view_pager);
        List<ScaleTransitionPagerTitleView> titles = new ArrayList<>();
        titles(popup.findViewById(R.id.magic_indicator), titles);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("APP OF THE DAY", titles.get(0).getText().toString());
        assertEquals("GAME OF THE DAY", titles.get(1).getText().toString());
        assertEquals("GAME OF THE MONTH", titles.get(2).getText().toString());
        // Page 1 is Day B's game-of-the-day page, and its title is drawn at full scale.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1f, titles.get(1).getScaleX(), 0.01);
        assertEquals("Day B", ((TextView) popup.findViewById(R.id.txtAppName1)).getText().toString());
        // txtAppCategory is expected to show the rating "5.0", not the stored category.
        assertEquals("5.0", ((TextView) popup.findViewById(R.id.txtAppCategory)).getText().toString());
        assertEquals("1K+", shown(popup, R.id.ts_downloadCount));
        assertEquals("-50%", shown(popup, R.id.tsHighlightText));

        titles.get(2).performClick();
        // One second of looper time lets the page switch and the title scaling finish before they
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(titles.get(2).getScaleX() > titles.get(1).getScaleX());
        assertEquals("Month C", ((TextView) popup.findViewById(R.id.txtAppName2)).getText().toString());
        assertEquals(1f, popup.findViewById(R.id.txtAppName2).getAlpha(), 0.01);
        popup.findViewById(R.id.viewDownload).performClick();
        assertEquals("market://details?id=" + DOMAIN, nextStarted().getDataString());

        // With Day B's id already recorded, a second home launch is expected to start nothing.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertNull(nextStarted());
    }

    @Test
    public void aboutOpensTheMessagePopupAndOkClosesIt() {
        Helper.showAboutDialog(context);
        Intent intent = nextStarted();
        MessageActivity popup = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        assertEquals(context.getString(R.string.string_about_text), ((TextView) popup.findViewById(R.id.txtMessage)).getText().toString());
        // Time is advanced both before and after the tap, so the popup's opening and closing both
        // complete before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        popup.findViewById(R.id.viewOk).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void claimScreenShowsTheCodeAndRecordsTheClaimUnlessAllAreClaimed() {
        AppSalesMaster app = addApp("Code App", context.getString(R.string.string_promocodeapps), "true", 0);
        Intent intent = new Intent(context, ClaimAppActivity.class).putExtra("_id", app.getAppid());
        ClaimAppActivity claim = Robolectric.buildActivity(ClaimAppActivity.class, intent).setup().get();
        assertEquals("Code App", ((TextView) claim.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals("Tools", ((TextView) claim.findViewById(R.id.txtAppCategory)).getText().toString());
        assertEquals("CODE-Code App", ((TextView) claim.findViewById(R.id.txtPromoCode)).getText().toString());
        // Claiming stores true under the app's encrypted domain and opens the redeem URL with the
        // code percent-encoded, so "CODE-Code App" becomes "CODE-Code%20App".
        claim.findViewById(R.id.viewClaim).performClick();
        assertTrue(mainApp.preferences.getBoolean(ENCRYPTED_DOMAIN, false));
        assertEquals("https://play.google.com/redeem?code=CODE-Code%20App", nextStarted().getDataString());

        android.content.ContentValues values = new android.content.ContentValues();
        values.put("appIsExpired", "true");
        AppSalesMaster.updateAppByUid(values, "uid-Code App", context);
        // After the app is marked expired, a rebuilt claim screen shows the all-claimed text in
        // place of the code and hides the claim button.
        claim = Robolectric.buildActivity(ClaimAppActivity.class, intent).setup().get();
        assertEquals(context.getString(R.string.string_allclaimed), ((TextView) claim.findViewById(R.id.txtPromoCode)).getText().toString());
        assertEquals(View.GONE, claim.findViewById(R.id.viewClaim).getVisibility());
    }
}
