/*
 * Static helpers the screens call with their Context. They build the category lists, count days
 * until an offer ends, convert drawables to bitmaps, and open store pages, mail and message
 * screens. Every launch goes through open, which adds FLAG_ACTIVITY_NEW_TASK so that a
 * non-activity Context can start activities. The submit dialogs collect text and send it along the
 * same mail path as the contact actions.
 */
package com.draritro.RedeemerPro.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.activities.MainActivity;
import com.draritro.RedeemerPro.activities.MessageActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shared actions of the screens: categories, dates, store pages, mail and the small dialogs.
 */
public class Helper {

    /**
     * The catch-all entry (the app's name) and the four highlight kinds, in a list callers extend.
     */
    public static List<String> loadCategories(Context context) {
        // highlightKinds builds a fresh list on every call, so inserting at the front never
        // changes another caller's list. The result has five entries: the app name, then the four
        // kinds.
        List<String> categories = highlightKinds(context);
        categories.add(0, context.getString(R.string.app_name));
        return categories;
    }

    public static List<String> loadCategoriesWithAll(Context context) {
        List<String> categories = highlightKinds(context);
        // "All" is a literal rather than a resource, so it is not translated.
        categories.add(0, "All");
        return categories;
    }

    private static List<String> highlightKinds(Context context) {
        List<String> kinds = new ArrayList<>();
        kinds.add(context.getString(R.string.string_appoftheday));
        kinds.add(context.getString(R.string.string_gameoftheday));
        kinds.add(context.getString(R.string.string_appofthemonth));
        kinds.add(context.getString(R.string.string_gameofthemonth));
        return kinds;
    }

    /**
     * Whole days from today to the day of offerTill: 0 on that day, negative after it.
     */
    public static long getDaysDifference(long offerTill) {
        // Both times are first moved to local midnight, so the hour of day does not count. For an
        // offer ending tomorrow at 23:00 checked today at 08:00, the midnights are 24 hours apart,
        // giving 1. Rounding instead of truncating keeps a 23- or 25-hour daylight-saving day at
        // 1.
        return Math.round((startOfDay(offerTill) - startOfDay(System.currentTimeMillis())) / (double) TimeUnit.DAYS.toMillis(1));
    }

    private static long startOfDay(long time) {
        // Uses the default time zone and locale, so day boundaries are local.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as is, without a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a ColorDrawable, report -1. max(1, …) turns
        // that into a 1×1 bitmap, since createBitmap rejects sizes of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into an empty rectangle.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static void openPlaystoreAppPage(String domain, Context context) {
        try {
            // The market: scheme opens the store app. With no handler, startActivity throws
            // ActivityNotFoundException and the web page is opened instead.
            open(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + domain)));
        } catch (ActivityNotFoundException ex) {
            open(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + domain)));
        }
    }

    public static void openPlaystoreForRating(Context context) {
        // Uses this app's own package name, so the page shown is this app's store listing.
        openPlaystoreAppPage(context.getPackageName(), context);
    }

    public static void openMoreApps(Context context) {
        open(context, new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.url_more_apps))));
    }

    public static void showPrivacyPolicy(Context context) {
        open(context, new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.url_privacy_policy))));
    }

    public static void ContactUs(Context context) {
        // Opens a mail draft with only the subject filled in and an empty body.
        sendEmail(context, context.getString(R.string.mail_subject_contact), "");
    }

    public static void EmailUs(Context context) {
        sendEmail(context, context.getString(R.string.mail_subject_suggestion), "");
    }

    public static void ShowLicenseDialog(Context context) {
        showMessage(context, context.getString(R.string.string_license_text));
    }

    public static void showAboutDialog(Context context) {
        showMessage(context, context.getString(R.string.string_about_text));
    }

    /**
     * Starts MainActivity anew in a fresh task, so a changed theme or layout takes effect.
     */
    public static void restartFirstActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK works only together with NEW_TASK. Together they finish every activity in the
        // task before MainActivity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void showSubmitAppSaleDialog(Context context) {
        showSubmitDialog(context, context.getString(R.string.mail_subject_appsale), context.getString(R.string.string_hint_appsale));
    }

    public static void showSubmitPromocodeDialog(Context context) {
        showSubmitDialog(context, context.getString(R.string.mail_subject_promocodes), context.getString(R.string.string_hint_promocodes));
    }

    private static void showSubmitDialog(final Context context, final String title, String hint) {
        final EditText input = new EditText(context);
        input.setHint(hint);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(R.string.string_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        // Blank or whitespace-only input sends nothing, and the dialog just
                        // closes.
                        if (text.length() > 0) {
                            sendEmail(context, title, text);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    private static void sendEmail(Context context, String subject, String text) {
        // ACTION_SENDTO with a mailto: URI limits the handlers to mail apps and addresses the
        // draft to the configured address.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.mail_address)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        open(context, intent);
    }

    private static void showMessage(Context context, String message) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(MessageActivity.ARG_MESSAGE, message);
        // The message text travels as an extra under MessageActivity's key.
        open(context, intent);
    }

    private static void open(Context context, Intent intent) {
        // Needed when context is not an Activity, since startActivity from other contexts requires
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
