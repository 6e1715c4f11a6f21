/*
 * Robolectric tests for settings, the navigation drawer, the options menu and the home screen's
 * start-up cards. describe turns each recorded start into one comparable string, settingsClick
 * clicks a row of a freshly built SettingsActivity's preference list, submit fills in and confirms
 * a drawer dialog, and settled draws frames until the drawer's slide ends. Tests read and write
 * mainApp.preferences with commit, so activities built afterwards see the values. Where a screen's
 * own start-up would leave extra intents queued, the tests drain nextStarted.
 */
package com.draritro.RedeemerPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.draritro.RedeemerPro.activities.MainActivity;
import com.draritro.RedeemerPro.activities.MainListActivity;
import com.draritro.RedeemerPro.activities.MessageActivity;
import com.draritro.RedeemerPro.activities.SettingsActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class SettingsDrawerTest extends AppTestBase {

    /**
     * The store link for the app's own package, which is what the rate actions open.
     */
    private static final String STORE_PAGE = "market://details?id=com.draritro.RedeemerPro";

    /**
     * Produces one of three forms: "nothing" for no intent; for an explicit intent, the short
     * class name plus any ARG_MESSAGE extra, such as ".activities.MessageActivity" followed by the
     * about text; otherwise the data string plus the subject and text.
     */
    private String describe(Intent intent) {
        if (intent == null) {
            return "nothing";
        }
        if (intent.getComponent() != null) {
            String message = intent.getStringExtra(MessageActivity.ARG_MESSAGE);
            return intent.getComponent().getShortClassName() + (message == null ? "" : " " + message);
        }
        String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        // With subject "Suggestion" and empty text, the result ends in " Suggestion: "; if the
        // text extra were missing, the word "null" would be appended.
        return intent.getDataString() + (subject == null ? "" : " " + subject + ": " + intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void settingsClick(int position) {
        // Each call builds a new settings screen, so a row click never depends on state left over
        // from an earlier click.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The framework PreferenceFragment sits in android.R.id.content, and its ListView holds
        // one row per preference.
        ListView list = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content)).getListView();
        // Runs pending main-looper work before the row is requested from the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        // Builds the row from the adapter and passes its position as the id too, so the click
        // reaches the fragment as a tap on that row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void settingsSwitchesStoreAndRestartAndEntriesAct() {
        // Row 0 turns on the dark theme and restarts the home screen in a new, cleared task.
        settingsClick(0);
        assertTrue(mainApp.preferences.getBoolean("key_dark_theme", false));
        Intent restart = nextStarted();
        assertEquals(".activities.MainActivity", restart.getComponent().getShortClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        MainActivity dark = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TypedValue primary = new TypedValue();
        dark.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        // The restarted home screen resolves colorPrimary to the dark palette's primary colour,
        // which shows that the theme is applied at creation.
        assertEquals(context.getColor(R.color.colorDarkPrimary), primary.data);
        while (nextStarted() != null) {
            // the dark home screen's own start-up
        }

        // Row 1 sets horizontal mode; building the home screen from the restart intent then
        // forwards on to MainListActivity.
        settingsClick(1);
        assertTrue(mainApp.preferences.getBoolean("key_is_horizontal", false));
        Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        assertEquals(".activities.MainListActivity", nextStarted().getComponent().getShortClassName());

        settingsClick(2);
        assertTrue(mainApp.preferences.getBoolean(context.getString(R.string.key_is_delete_on_longpress), false));
        // Rows 6 to 9 launch, in order, the suggestion mail, the privacy policy, the store page
        // and the more-apps page.
        int[] entries = {6, 7, 8, 9};
        String[] results = {"mailto:support@salespotter.example Suggestion: ", context.getString(R.string.url_privacy_policy),
                STORE_PAGE, context.getString(R.string.url_more_apps)};
        for (int i = 0; i < entries.length; i++) {
            settingsClick(entries[i]);
            assertEquals(results[i], describe(nextStarted()));
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // The version row's summary is expected to be "1.0".
        assertEquals("1.0", fragment.findPreference("key_version").getSummary());
    }

    /**
     * Returns the first EditText found depth-first, or null when the view tree has none.
     */
    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = input(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the screen frame by frame, as a device does, until the drawer's slide is over. */
    private static boolean settled(DrawerLayout drawer) {
        // Only the act of drawing matters here, not its pixels, so a 1×1 bitmap is enough.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Forty frames of 20 ms each advance 800 ms of looper time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.getRootView().draw(canvas);
        }
        // False means the drawer ended up closed, which the tests expect after an item is chosen
        // or back is pressed.
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    private String submit(NavigationView nav, int item, String text) {
        nav.getMenu().performIdentifierAction(item, 0);
        // Takes the newest dialog Robolectric has recorded, so this relies on the menu action
        // having opened it synchronously.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        input(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Blank input is expected to start nothing and yield "nothing"; other input goes into a
        // mail whose subject names the kind of submission.
        return describe(nextStarted());
    }

    private void drawerItemsAct(Activity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.navSetting, R.id.nav_sendsuggestion, R.id.nav_moreapps, R.id.nav_contactus, R.id.nav_rate, R.id.nav_about};
        String[] results = {".activities.SettingsActivity", "mailto:support@salespotter.example Suggestion: ",
                context.getString(R.string.url_more_apps), "mailto:support@salespotter.example Contact: ", STORE_PAGE,
                ".activities.MessageActivity " + context.getString(R.string.string_about_text)};
        for (int i = 0; i < items.length; i++) {
            // Opening without animation leaves the drawer fully open, so the check after the
            // action shows that choosing the item closed it.
            drawer.openDrawer(GravityCompat.START, false);
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(results[i], describe(nextStarted()));
            assertFalse(settled(drawer));
        }
        assertEquals("nothing", submit(nav, R.id.nav_submitappsale, "  "));
        assertEquals("mailto:support@salespotter.example App sale submission: com.example.sale",
                submit(nav, R.id.nav_submitappsale, "com.example.sale"));
        assertEquals("mailto:support@salespotter.example Promo code submission: APP CODE1",
                submit(nav, R.id.nav_submitpromocodes, "APP CODE1"));
    }

    @Test
    public void drawerAndMenuItemsDoTheirActions() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawerItemsAct(home);
        // The same drawer checks run on the list screen, so both screens must wire the same items
        // to the same actions.
        drawerItemsAct(Robolectric.buildActivity(MainListActivity.class).setup().get());

        int[] menu = {R.id.action_rate, R.id.action_privacy, R.id.action_moreapps, R.id.action_about};
        String[] results = {STORE_PAGE, context.getString(R.string.url_privacy_policy),
                ".activities.MessageActivity " + context.getString(R.string.string_license_text),
                ".activities.MessageActivity " + context.getString(R.string.string_about_text)};
        for (int i = 0; i < menu.length; i++) {
            // Menu items are clicked on the home screen through its shadow; the more-apps action
            // is expected to open the message popup with the license text.
            shadowOf(home).clickMenuItem(menu[i]);
            assertEquals(results[i], describe(nextStarted()));
        }
    }

    @Test
    public void theMessageCardShowsOnceAfterItsDelay() {
        // The message expires a minute from now; its title and text come from the stored
        // preferences.
        mainApp.preferences.edit().putLong("key_message_expiry", System.currentTimeMillis() + 60000)
                .putString("key_new_message_title", "Welcome").putString("key_new_message", "Hello").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = home.findViewById(R.id.viewMessage);
        // At four seconds the card is still hidden and by five seconds it shows, so the delay lies
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, card.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Welcome", ((TextView) home.findViewById(R.id.txtMessageTitle)).getText().toString());
        assertEquals("Hello", ((TextView) home.findViewById(R.id.txtMessage)).getText().toString());

        // On a second home launch, six seconds pass and the card stays hidden, so the message is
        // shown only once.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, home.findViewById(R.id.viewMessage).getVisibility());
    }

    @Test
    public void openCountsDecideTheDarkThemeAndRatingCards() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first launch counts as open 1 and offers the dark-theme card.
        assertEquals(1, mainApp.preferences.getInt("openCount", 0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.viewDarkTheme).getVisibility());
        home.findViewById(R.id.viewDarkTheme).performClick();
        assertTrue(mainApp.preferences.getBoolean("key_dark_theme", false));
        assertEquals(".activities.MainActivity", describe(nextStarted()));
        // Each launch adds one, as the first launch showed, so from 3 the next launch is open 4,
        // which shows neither the theme card nor the rating card, and the one after is open 5,
        // which shows the rating card.
        mainApp.preferences.edit().putBoolean("key_dark_theme", false).putInt("openCount", 3).commit();

        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, home.findViewById(R.id.viewDarkTheme).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.viewRatingBarContainer).getVisibility());

        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, home.findViewById(R.id.viewRatingBarContainer).getVisibility());
        ((RatingBar) home.findViewById(R.id.viewRatingBar)).setRating(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(mainApp.preferences.getBoolean("ratingDone", false));
        assertEquals(STORE_PAGE, describe(nextStarted()));
    }

    @Test
    public void notificationsOffOffersTheirSettingsAndBackClosesTheDrawerFirst() {
        // Notifications are disabled before launch, so the home screen raises its dialog while it
        // is created.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = nextStarted();
        // The positive button is expected to open the app's notification settings, naming this
        // package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(context.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // While the drawer is open, the first back press only closes it; the second back press
        // finishes the activity.
        home.onBackPressed();
        assertFalse(settled(drawer));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
