/*
 * Shared Robolectric base for the app's screen tests. Before each test it takes the manifest
 * Application, sets up Picasso's content provider, clears the static notification manager that
 * Notify holds, and installs a test WorkManager whose SynchronousExecutor runs enqueued work on
 * the calling thread. After each test it resets Parse. Subclasses seed the database with addApp,
 * drive the scheduled job with networkUp, let asynchronous loaders finish with await or settle,
 * and read results through nextStarted and texts. The helpers share only the context field, so
 * they work only after setUpApp has run.
 */
package com.draritro.RedeemerPro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.draritro.RedeemerPro.backend.AppSalesMaster;
import com.draritro.RedeemerPro.utilities.Notify;
import com.parse.ParseReset;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs each test on the manifest's own Application, with WorkManager and Picasso set up as on a device. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Set anew by setUpApp before every test and null until then, so it must not be used from
     * static initialisers.
     */
    protected Context context;

    @Before
    public void setUpApp() {
        context = RuntimeEnvironment.getApplication();
        // Runs Picasso's provider so the library has a context before any screen in a test is
        // built.
        Robolectric.setupContentProvider(PicassoProvider.class);
        try {
            // Notify keeps the first manager it gets; each test has an Application of its own.
            java.lang.reflect.Field manager = Notify.class.getDeclaredField("notificationManager");
            manager.setAccessible(true);
            // The field is static, so set takes a null receiver; clearing it stops a manager from
            // an earlier test's Application from being reused.
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails setup at once instead of leaving a stale manager in
            // place.
            throw new AssertionError(e);
        }
        // Must run before any code calls WorkManager.getInstance. The SynchronousExecutor runs
        // enqueued work on the calling thread, so assertions can follow the call directly.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void resetParse() {
        // Clears Parse state between tests so that each test's Application can set it up again.
        ParseReset.reset();
    }

    /** The network is up: the scheduled update job runs now, as WorkManager would run it. */
    protected void networkUp() throws Exception {
        // Only unique work named "WORKER_TAG" is driven; if none was scheduled, the loop does
        // nothing and no job runs.
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("WORKER_TAG").get()) {
            // The test driver runs periodic work only once both its period delay and its
            // constraints are marked as met; setting only the constraints would leave the work
            // waiting for its period.
            WorkManagerTestInitHelper.getTestDriver(context).setPeriodDelayMet(info.getId());
            WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
        }
    }

    /** Stores an app through the app's own data layer and returns it as stored. */
    protected AppSalesMaster addApp(String name, String highlight, String promocodeApp, long offerTill) {
        AppSalesMaster app = new AppSalesMaster();
        // Object id and uid both come from the name, so two apps added with the same name in one
        // test share ids; the lookup at the end uses this object id.
        app.setObjectId("obj-" + name);
        app.setAppuid("uid-" + name);
        app.setAppname(name);
        app.setAppHighlight(highlight);
        app.setAppHighlightText("-50%");
        app.setAppCategory("Tools");
        // Domain and icon URL get the encrypted value, as the server supplies it; tests compare
        // launched store links against the plain DOMAIN.
        app.setAppdomain(ENCRYPTED_DOMAIN);
        app.setAppIconUrl(ENCRYPTED_DOMAIN);
        app.setAppIsPromocodeApp(promocodeApp);
        // Every app starts unexpired, with star count "0", highlight text "-50%" and "1K+"
        // downloads; tests assert these exact strings on the cards.
        app.setAppIsExpired("false");
        app.setAppMessageText("CODE-" + name);
        app.setAppStarCount("0");
        app.setAppDownloadCount("1K+");
        app.setAppOfferTill(offerTill);
        app.setAppCreatedOn(System.currentTimeMillis());
        AppSalesMaster.addApp(app, context);
        // Reads the row back instead of returning app, so the caller gets the object as the data
        // layer stored it rather than the unsaved instance.
        return AppSalesMaster.getAppByObjectId("obj-" + name, context);
    }

    /** "com.example.pixelpainter" under the app's key, as the server sends it. */
    protected static final String ENCRYPTED_DOMAIN = "DvnltQ+jPKhW8knFB3P6HGazAtZW+N//1RHdkvK2GC0=";
    protected static final String DOMAIN = "com.example.pixelpainter";

    /** Runs the main looper until the condition holds, for callbacks that come from other threads. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 300 rounds of 50 ms, about 15 seconds. If the condition never holds, the
        // loop ends quietly and the caller's next assertion reports the failure.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle drains anything posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background tasks such as the screens' loaders finish and post their results. */
    protected static void settle() throws InterruptedException {
        // Runs a fixed 20 rounds of 25 ms, about half a second, with no condition; work slower
        // than this is not waited for.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    protected Intent nextStarted() {
        // Returns and removes the next intent recorded by the Application's shadow, or null when
        // none is left, so each call consumes one started activity.
        return shadowOf((android.app.Application) context).getNextStartedActivity();
    }

    /** The texts of every TextView with the given id under a view, in layout order. */
    protected static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    /**
     * Depth-first, visiting a view before its children, so results follow layout order; recursion
     * continues past a match, so nested matches are kept too.
     */
    private static void collect(View view, int id, List<String> found) {
        if (view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
