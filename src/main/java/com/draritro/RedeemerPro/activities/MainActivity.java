/*
 * Drives the home screen, which shows four horizontal app-deal sections (promo-code apps, apps
 * free on sale, discounted apps, recommended apps) plus a category strip, a navigation drawer and
 * one-time banners. onCreate builds the views through initControls and starts a loadAllData task
 * with an empty action string. That task first shows placeholder rows via loadDummyList, then
 * queries AppSalesMaster off the main thread, then swaps in real adapters through the four
 * load*List methods. While the activity is started, a broadcast receiver listens for
 * FetchUpdateWork.ACTION_RELOAD and runs the same task with the action text from the intent, so
 * only the named sections reload. Shared preferences on mainApp hold the launch counter, the
 * rating and message flags, the theme choice and the last highlighted app id, while card taps and
 * long presses go to two inner listener classes.
 */
package com.draritro.RedeemerPro.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.backend.AppSalesMaster;
import com.draritro.RedeemerPro.dataadapters.AppSalesAdapter;
import com.draritro.RedeemerPro.dataadapters.CategoryAdapter;
import com.draritro.RedeemerPro.dataadapters.DummyAppSalesAdapter;
import com.draritro.RedeemerPro.dataadapters.DummyPromoAppAdapter;
import com.draritro.RedeemerPro.dataadapters.PromoAppAdapter;
import com.draritro.RedeemerPro.mainApp;
import com.draritro.RedeemerPro.utilities.AESUtils;
import com.draritro.RedeemerPro.utilities.AlarmHelper;
import com.draritro.RedeemerPro.utilities.FetchUpdateWork;
import com.draritro.RedeemerPro.utilities.Helper;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks (the dark-theme card, the switch and the see-all links) and drawer
 * selections; taps on cards inside the lists go to the inner listener classes instead.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    private TextView txtSeeAllPromo;
    private TextView txtSeeAllAppsFree;
    private TextView txtSeeAllAppsDiscounts;
    private TextView txtSeeAllAppsRecommended;
    private TextView txtSeeAllAppsHighlightAll;
    /**
     * onCreate calls initControls directly; the reload receiver calls it only while this is still
     * false, so view lookup and banner setup are not repeated.
     */
    private boolean isAllControlsInitialized = false;
    private boolean isWelcomedOnce = false;
    /**
     * Becomes true on the first back press and is never reset, so only that first press is
     * swallowed.
     */
    private boolean isBackPressed = false;
    private SwitchCompat chkDarkTheme;
    private AppSalesAdapter appAdapterFreeSale;
    private AppSalesAdapter appAdapterDiscountSale;
    private AppSalesAdapter appAdapterRecommended;
    private List<AppSalesMaster> dummyList = new ArrayList<>();
    /**
     * loadAllData.doInBackground reassigns these four list fields to new list objects, so adapters
     * must be rebuilt from the fields after each load rather than kept from an earlier one.
     */
    private List<AppSalesMaster> promoApps = new ArrayList<>();
    private List<AppSalesMaster> listAppsFreeSale = new ArrayList<>();
    private List<AppSalesMaster> listAppsDiscountSale = new ArrayList<>();
    private List<AppSalesMaster> listAppsRecommended = new ArrayList<>();
    /**
     * These layout managers belong to the real lists; loadDummyList creates separate ones for the
     * placeholder lists, since a LayoutManager can be attached to only one RecyclerView.
     */
    private LinearLayoutManager linearLayoutManager;
    private LinearLayoutManager linearLayoutManager2;
    private LinearLayoutManager linearLayoutManager3;
    private LinearLayoutManager linearLayoutManager4;
    private LinearLayoutManager linearLayoutManager5;
    private TextView txtMessageTitle;
    private TextView txtMessage;
    private CardView viewMessage;
    private AppCompatRatingBar viewRatingBar;
    private CardView viewRatingBarContainer;
    private CardView viewDarkTheme;
    private PromoAppAdapter promoAppAdapter;
    private RecyclerView recyclerViewPromocodes;
    private RecyclerView recyclerViewAppsFreeSale;
    private RecyclerView recyclerViewDiscountApps;
    private RecyclerView recyclerViewRecommendedApps;
    /**
     * Each placeholder RecyclerView sits beside a real list, and the code keeps one of each pair
     * visible at a time.
     */
    private RecyclerView recyclerViewPromocodesDummy;
    private RecyclerView recyclerViewTop2Dummy;
    private RecyclerView recyclerViewTop3Dummy;
    private RecyclerView recyclerViewTop4Dummy;
    private RecyclerView recyclerViewCategories;
    private CategoryAdapter categoryAdapter;
    private List<String> listCategories = new ArrayList<>();

    @Override
    public void onStart() {
        // Registering here and unregistering in onStop keeps the receiver active only while the
        // activity is started, with each registration matched by one unregistration.
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FetchUpdateWork.ACTION_RELOAD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ApiHelper.registerReceiver(this, broadcastReceiver, intentFilter);
        } else {
            this.registerReceiver(broadcastReceiver,intentFilter);
        }
    }

    @Override
    public void onStop() {
        // This pairs with the registration in onStart and runs before super.onStop; unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    /**
     * Handles reload broadcasts, where the string extra stored under the ACTION_RELOAD key names
     * the sections that changed. An intent without extras causes nothing beyond control setup.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAllControlsInitialized) {
                initControls();
            }
            if (intent.getExtras() != null) {
                String actions = intent.getStringExtra(FetchUpdateWork.ACTION_RELOAD);
                // A new task is created for each broadcast, because an AsyncTask instance can be
                // executed only once.
                new loadAllData(actions).execute();
            }
        }
    };

    /**
     * Looks up every view the screen uses and gives each real list a horizontal
     * LinearLayoutManager. Banner and rating setup run first, so the launch counter that
     * manageRatingBar writes is the value read just below.
     */
    private void initControls() {
        manageMessage();
        manageRatingBar();

        viewDarkTheme = findViewById(R.id.viewDarkTheme);
        viewDarkTheme.setOnClickListener(this);
        // The counter has already been raised by this point, so the dark-theme card shows on the
        // first three launches only: launch 3 stores 3 and keeps the card, while launch 4 stores 4
        // and hides it.
        if (mainApp.preferences.getInt("openCount", 0) > 3) {
            viewDarkTheme.setVisibility(View.GONE);
        }
        chkDarkTheme = findViewById(R.id.chkDarkTheme);
        chkDarkTheme.setOnClickListener(this);
        // The switch mirrors the saved theme choice, and onClick writes the new choice back.
        chkDarkTheme.setChecked(mainApp.preferences.getBoolean(getString(R.string.key_isdark_theme), false));
        txtSeeAllPromo = findViewById(R.id.txtSeeAllTop);
        txtSeeAllPromo.setOnClickListener(this);
        txtSeeAllAppsFree = findViewById(R.id.txtSeeAllTop2);
        txtSeeAllAppsFree.setOnClickListener(this);
        txtSeeAllAppsDiscounts = findViewById(R.id.txtSeeAllDiscount);
        txtSeeAllAppsDiscounts.setOnClickListener(this);
        txtSeeAllAppsRecommended = findViewById(R.id.txtSeeAllRecommanded);
        txtSeeAllAppsRecommended.setOnClickListener(this);
        txtSeeAllAppsHighlightAll = findViewById(R.id.txtSeeAllHighlights);
        txtSeeAllAppsHighlightAll.setOnClickListener(this);

        recyclerViewPromocodes = findViewById(R.id.recyclerViewTop);
        recyclerViewPromocodesDummy = findViewById(R.id.recyclerViewTopDummy);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewPromocodes.setLayoutManager(linearLayoutManager);

        recyclerViewAppsFreeSale = findViewById(R.id.recyclerViewTop2);
        recyclerViewTop2Dummy = findViewById(R.id.recyclerViewTop2Dummy);
        linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewAppsFreeSale.setLayoutManager(linearLayoutManager2);

        recyclerViewDiscountApps = findViewById(R.id.recyclerViewTop3);
        recyclerViewTop3Dummy = findViewById(R.id.recyclerViewTop3Dummy);
        linearLayoutManager3 = new LinearLayoutManager(this);
        linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewDiscountApps.setLayoutManager(linearLayoutManager3);

        recyclerViewRecommendedApps = findViewById(R.id.recyclerViewTop4);
        recyclerViewTop4Dummy = findViewById(R.id.recyclerViewTop4Dummy);
        linearLayoutManager4 = new LinearLayoutManager(this);
        linearLayoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewRecommendedApps.setLayoutManager(linearLayoutManager4);

        recyclerViewCategories = findViewById(R.id.recyclerViewCategories);
        linearLayoutManager5 = new LinearLayoutManager(this);
        linearLayoutManager5.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewCategories.setLayoutManager(linearLayoutManager5);

        isAllControlsInitialized = true;

    }

    /**
     * Fills the sections about to reload with five placeholder entries while real data loads. An
     * empty actions text means a full load and covers all four sections; otherwise a section is
     * covered only when its label text occurs in actions, matched with contains.
     */
    private void loadDummyList(String actions) {
        dummyList = new ArrayList<>();
        dummyList.clear();
        String packageName = getPackageName();
        for (int i = 0; i < 5; i++) {
            AppSalesMaster salesMaster = new AppSalesMaster();
            salesMaster.setObjectId("-1");
            salesMaster.setAppCategory("category");
            salesMaster.setAppCreatedOn(System.currentTimeMillis());
            salesMaster.setAppdescription("description");
            salesMaster.setAppdomain(packageName);
            salesMaster.setAppname("App Name");
            salesMaster.setAppid(-1);
            dummyList.add(salesMaster);

        }

        // One DummyAppSalesAdapter instance is shared by the three app-sale placeholder lists,
        // while the promo section gets its own DummyPromoAppAdapter.
        DummyAppSalesAdapter dummyAppSalesAdapter = new DummyAppSalesAdapter(dummyList, dummyList.size(), this);
        LinearLayoutManager linearLayoutManager;
        if (actions.length() == 0) {
            recyclerViewPromocodesDummy.setVisibility(View.VISIBLE);
            // The real list is hidden here and shown again by the matching load method, which is
            // how the placeholder and the real list trade places.
            recyclerViewPromocodes.setVisibility(View.GONE);
            linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewPromocodesDummy.setLayoutManager(linearLayoutManager);

            DummyPromoAppAdapter promAppsAdapter = new DummyPromoAppAdapter(dummyList, dummyList.size(), this);
            recyclerViewPromocodesDummy.setAdapter(promAppsAdapter);

            recyclerViewTop2Dummy.setVisibility(View.VISIBLE);
            recyclerViewAppsFreeSale.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
            linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewTop2Dummy.setLayoutManager(linearLayoutManager2);
            recyclerViewTop2Dummy.setAdapter(dummyAppSalesAdapter);

            recyclerViewTop3Dummy.setVisibility(View.VISIBLE);
            recyclerViewDiscountApps.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this);
            linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewTop3Dummy.setLayoutManager(linearLayoutManager3);
            recyclerViewTop3Dummy.setAdapter(dummyAppSalesAdapter);

            recyclerViewTop4Dummy.setVisibility(View.VISIBLE);
            recyclerViewRecommendedApps.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(this);
            linearLayoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewTop4Dummy.setLayoutManager(linearLayoutManager4);
            recyclerViewTop4Dummy.setAdapter(dummyAppSalesAdapter);

        } else {

            // Each section is tested separately, so a single actions text can name several
            // sections at once.
            if (actions.contains(getString(R.string.string_promocodeapps))) {
                recyclerViewPromocodesDummy.setVisibility(View.VISIBLE);
                recyclerViewPromocodes.setVisibility(View.GONE);
                linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerViewPromocodesDummy.setLayoutManager(linearLayoutManager);

                DummyPromoAppAdapter promAppsAdapter = new DummyPromoAppAdapter(dummyList, dummyList.size(), this);
                recyclerViewPromocodesDummy.setAdapter(promAppsAdapter);
            }

            // The free-sale section also reloads for the "normal" label, which matches the same
            // test in loadAllData.
            if (actions.contains(getString(R.string.string_onsaleforfree)) || actions.contains(getString(R.string.string_normal))) {
                recyclerViewTop2Dummy.setVisibility(View.VISIBLE);
                recyclerViewAppsFreeSale.setVisibility(View.GONE);
                linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerViewTop2Dummy.setLayoutManager(linearLayoutManager);
                recyclerViewTop2Dummy.setAdapter(dummyAppSalesAdapter);
            }

            if (actions.contains(getString(R.string.string_discountapp))) {
                recyclerViewTop3Dummy.setVisibility(View.VISIBLE);
                recyclerViewDiscountApps.setVisibility(View.GONE);
                linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerViewTop3Dummy.setLayoutManager(linearLayoutManager);
                recyclerViewTop3Dummy.setAdapter(dummyAppSalesAdapter);
            }

            if (actions.contains(getString(R.string.string_recommendedapps))) {
                recyclerViewTop4Dummy.setVisibility(View.VISIBLE);
                recyclerViewRecommendedApps.setVisibility(View.GONE);
                linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerViewTop4Dummy.setLayoutManager(linearLayoutManager);
                recyclerViewTop4Dummy.setAdapter(dummyAppSalesAdapter);
            }
        }

    }

    /**
     * Builds an exit confirmation that cannot be dismissed by tapping outside; Yes finishes the
     * activity and No only closes the dialog.
     */
    private void showMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to exit?");
        builder.setTitle("Alert!");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                    }

                }
        );
        // negative button
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });

        builder.create().show();
    }

    /**
     * From API 26 this returns false when notifications are off for the app, or when any one of
     * its channels has importance NONE; a single blocked channel is enough.
     */
    public boolean isPushNotificationAllowed() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            if (!notificationManager.areNotificationsEnabled()) {
                return false;
            }
            // An app with no channels yet passes this loop and gets true.
            List<NotificationChannel> channels = notificationManager.getNotificationChannels();
            for (NotificationChannel channel : channels) {
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
            return true;
        } else {
            // notification channels only exist from API 26, use the compat check below it
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
            return notificationManagerCompat.areNotificationsEnabled();
        }
    }

    /**
     * The first back press only sets isBackPressed and keeps the activity, and every later press
     * goes to the default handling. An open drawer is closed, but that press still counts.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        }
        if (!isBackPressed) {
            isBackPressed = true;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView so that inflated views
        // use it. It is skipped when the list layout is chosen, because this activity then closes
        // at once.
        if (mainApp.preferences.getBoolean("key_dark_theme", false)
                && !mainApp.preferences.getBoolean("key_is_horizontal", false)) {
            setTheme(R.style.DarkTheme);
        }
        super.onCreate(savedInstanceState);

        // When the horizontal-layout preference is on, this screen hands over to MainListActivity
        // and finishes without inflating its own layout.
        if (mainApp.preferences.getBoolean("key_is_horizontal", false)) {
            startActivity(new Intent(this, MainListActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_main);
            Toolbar toolbar = findViewById(R.id.toolbar);
            // The toolbar title uses a font loaded from the assets folder, and the default
            // action-bar title is turned off below so only this TextView shows.
            Typeface mTitleFont = Typeface.createFromAsset(getResources().getAssets(), "fonts/insomnia.ttf");
            TextView mTitleTextView = toolbar.findViewById(R.id.toolbar_title);
            mTitleTextView.setTypeface(mTitleFont);
            setSupportActionBar(toolbar);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            // syncState makes the drawer icon match the drawer's current open state.
            toggle.syncState();

            getSupportActionBar().setDisplayShowTitleEnabled(false);

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // initControls must run before loadAllData, because the task's onPreExecute uses the
            // RecyclerViews it looks up; the category list below needs it too.
            initControls();
            // An empty action text requests a full load of all four sections.
            new loadAllData("").execute();

            // The category strip is built from Helper's category list, and taps on category cards
            // go through OnTopCardClickListener.
            listCategories = Helper.loadCategoriesWithAll(this);
            categoryAdapter = new CategoryAdapter(listCategories, listCategories.size(), new OnTopCardClickListener());
            recyclerViewCategories.setAdapter(categoryAdapter);


            // This check runs on the data already stored; the full load repeats it in
            // onPostExecute after reading fresh data.
            checkForTodaysHighlight();
            AlarmHelper.ScheduleJob(getApplicationContext());

            // When notifications are blocked, offers to open this app's notification settings
            // page; EXTRA_APP_PACKAGE points the settings screen at this package.
            if (!isPushNotificationAllowed()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Allow Push Notification");
                builder.setMessage("Push notification is off,\nEnable push notification for app to see the app notification.");
                builder.setIcon(R.mipmap.ic_launcher);
                // positive button
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent()
                                .setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());

                        startActivity(intent);
                    }
                });
                builder.create().show();
            }
        }


    }

    /**
     * Opens HighlightAppInfoActivity when the day's or the month's highlight has an id above the
     * stored lastHighlightedAppId, and stores that id. Both checks compare against the value read
     * before either write: with stored 10, day 12 and month 11, it stores 12, then 11, and opens
     * the screen once. Any exception is swallowed, so a failed lookup opens nothing.
     */
    private void checkForTodaysHighlight() {
        try {

            List<AppSalesMaster> appDetails = AppSalesMaster.getAppGameOfTheDay(this); // gameOfTheDay
            int lastHighlightAppId = mainApp.preferences.getInt("lastHighlightedAppId", 0);
            boolean startActivity = false;
            if (appDetails != null && appDetails.size() > 0) {
                // Only the first entry of each returned list is compared.
                if (appDetails.get(0).getAppid() > lastHighlightAppId) {
                    // commit writes synchronously, so the new id is stored before the screen
                    // opens.
                    mainApp.preferences.edit().putInt("lastHighlightedAppId", appDetails.get(0).getAppid()).commit();
                    startActivity = true;
                }
            }

            appDetails = AppSalesMaster.getAppGameOfTheMonth(this);
            if (appDetails != null && appDetails.size() > 0) {
                if (appDetails.get(0).getAppid() > lastHighlightAppId) {
                    mainApp.preferences.edit().putInt("lastHighlightedAppId", appDetails.get(0).getAppid()).commit();
                    startActivity = true;
                }
            }

            if (startActivity) {
                startActivity(new Intent(this, HighlightAppInfoActivity.class));
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Maps a drawer item id to its action; ids that are not listed do nothing.
     */
    private void drawerSelection(int itemId) {
        switch (itemId) {
            case R.id.navSetting:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.nav_sendsuggestion:
                Helper.EmailUs(this);
                break;
            case R.id.nav_moreapps:
                Helper.openMoreApps(this);
                break;
            case R.id.nav_contactus:
                Helper.ContactUs(this);
                break;
            case R.id.nav_submitappsale:
                Helper.showSubmitAppSaleDialog(this);
                break;
            case R.id.nav_submitpromocodes:
                Helper.showSubmitPromocodeDialog(this);
                break;
            case R.id.nav_rate:
                Helper.openPlaystoreForRating(MainActivity.this);
                break;
            case R.id.nav_about:
                Helper.showAboutDialog(this);
                break;

        }
    }

    private void loadAppSalesList() {
        // The real list replaces the placeholders only when it has rows. An empty result leaves
        // the placeholder view visible and removes the real list's adapter, so a list emptied by
        // a delete shows none of its old rows.
        if (listAppsFreeSale.size() > 0) {
            // A fresh adapter is built from the current field each time, because a load may have
            // replaced the list object.
            appAdapterFreeSale = new AppSalesAdapter(listAppsFreeSale, listAppsFreeSale.size(), new OnTopCardClickListener(), this, new OnTopCardLongClickListener());
            recyclerViewAppsFreeSale.setAdapter(appAdapterFreeSale);

            recyclerViewTop2Dummy.setVisibility(View.GONE);
            recyclerViewAppsFreeSale.setVisibility(View.VISIBLE);
        } else {
            recyclerViewAppsFreeSale.setAdapter(null);
        }

    }

    /**
     * Follows the same show-or-clear pattern as loadAppSalesList, for the discount section.
     */
    private void loadDiscountedAppList() {
        if (listAppsDiscountSale.size() > 0) {
            appAdapterDiscountSale = new AppSalesAdapter(listAppsDiscountSale, listAppsDiscountSale.size(), new OnTopCardClickListener(), this, new OnTopCardLongClickListener());
            recyclerViewDiscountApps.setAdapter(appAdapterDiscountSale);

            recyclerViewTop3Dummy.setVisibility(View.GONE);
            recyclerViewDiscountApps.setVisibility(View.VISIBLE);
        } else {
            recyclerViewDiscountApps.setAdapter(null);
        }

    }

    /**
     * Follows the same pattern for the promo-code section, using PromoAppAdapter instead of
     * AppSalesAdapter.
     */
    private void loadPromoAppList() {
        if (promoApps.size() > 0) {
            promoAppAdapter = new PromoAppAdapter(promoApps, promoApps.size(), new OnTopCardClickListener(), this, new OnTopCardLongClickListener());
            recyclerViewPromocodes.setAdapter(promoAppAdapter);

            recyclerViewPromocodesDummy.setVisibility(View.GONE);
            recyclerViewPromocodes.setVisibility(View.VISIBLE);
        } else {
            recyclerViewPromocodes.setAdapter(null);
        }

    }

    /**
     * Follows the same pattern for the recommended section.
     */
    private void loadRecommendedAppList() {
        if (listAppsRecommended.size() > 0) {
            appAdapterRecommended = new AppSalesAdapter(listAppsRecommended, listAppsRecommended.size(), new OnTopCardClickListener(), this, new OnTopCardLongClickListener());
            recyclerViewRecommendedApps.setAdapter(appAdapterRecommended);

            recyclerViewTop4Dummy.setVisibility(View.GONE);
            recyclerViewRecommendedApps.setVisibility(View.VISIBLE);
        } else {
            recyclerViewRecommendedApps.setAdapter(null);
        }

    }

    /**
     * Shows the stored message banner at most once. A stored expiry of 0 means there is no
     * message, and an expiry already in the past shows nothing.
     */
    private void manageMessage() {
        long expiryTime = mainApp.preferences.getLong("key_message_expiry", 0);
        if (expiryTime == 0) {
            return;
        }
        if (expiryTime > System.currentTimeMillis()) {
            // The expiry is moved 120000 ms (two minutes) into the past before showing, so the
            // next launch treats it as expired and the message appears only once.
            mainApp.preferences.edit().putLong("key_message_expiry", System.currentTimeMillis() -120000).commit();
            viewMessage = findViewById(R.id.viewMessage);
            txtMessage = findViewById(R.id.txtMessage);
            txtMessageTitle = findViewById(R.id.txtMessageTitle);
            txtMessageTitle.setText(mainApp.preferences.getString("key_new_message_title", ""));
            txtMessage.setText(mainApp.preferences.getString("key_new_message", ""));
            // Tapping the banner slides it out, and the listener hides it when that animation
            // ends.
            Animation animOut = AnimationUtils.loadAnimation(this, R.anim.out_to_left);
            animOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    viewMessage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            viewMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewMessage.startAnimation(animOut);
                }
            });

            // The banner slides in after 5 seconds. The Handler is created on the main thread
            // here, so the Runnable runs on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewMessage.setVisibility(View.VISIBLE);
                    viewMessage.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.enter_from_right));
                }
            }, 5000);
        }

    }

    /**
     * Counts launches up to 4 and, from the fifth launch on, offers an inline rating bar until the
     * user rates once. Launches 1 to 4 read 0 to 3, store 1 to 4 and return; launch 5 reads 4 and
     * goes on.
     */
    private void manageRatingBar() {
        int openCount = mainApp.preferences.getInt("openCount", 0);
        if (openCount < 4) {
            mainApp.preferences.edit().putInt("openCount", ++openCount).commit();
            return;
        }

        // These views are looked up before the ratingDone check, so they are assigned even when
        // the prompt is skipped.
        viewRatingBar = findViewById(R.id.viewRatingBar);
        viewRatingBarContainer = findViewById(R.id.viewRatingBarContainer);

        boolean ratingDone = mainApp.preferences.getBoolean("ratingDone", false);
        if (ratingDone) {
            return;
        }

        Animation animOut = AnimationUtils.loadAnimation(this, R.anim.out_to_left);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewRatingBarContainer.setVisibility(View.GONE);
                // Only a rating above 3 opens the store page; lower ratings just close the bar.
                if (viewRatingBar.getRating() > 3) {
                    Helper.openPlaystoreForRating(MainActivity.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Any rating change, whether or not it comes from the user, marks rating as done so the
        // prompt does not return, and slides the bar out.
        viewRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mainApp.preferences.edit().putBoolean("ratingDone", true).commit();
                viewRatingBarContainer.startAnimation(animOut);

            }
        });

        // The bar appears 3 seconds after setup, two seconds before a message banner would.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewRatingBarContainer.setVisibility(View.VISIBLE);
                viewRatingBarContainer.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.enter_from_right));
            }
        }, 3000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewDarkTheme:
                // There is no break here: flipping the switch falls through to the chkDarkTheme
                // case, so tapping the card and tapping the switch both save the choice and
                // restart.
                chkDarkTheme.setChecked(!chkDarkTheme.isChecked());

            case R.id.chkDarkTheme:
                // The switch state is saved first, and then the first activity is restarted so the
                // new theme can apply.
                mainApp.preferences.edit().putBoolean(getString(R.string.key_isdark_theme), chkDarkTheme.isChecked()).commit();
                Helper.restartFirstActivity(this);
                break;
            case R.id.txtSeeAllTop:
                startActivity(new Intent(this, PromoAppListActivity.class));
                break;
            case R.id.txtSeeAllTop2:
                Intent intent2 = new Intent(MainActivity.this, HighlightedAppListActivity.class);
                // Each see-all link opens HighlightedAppListActivity with the section label under
                // the "appCategory" extra; the highlights link passes the fixed text "All".
                intent2.putExtra("appCategory", getString(R.string.string_onsaleforfree));
                startActivity(intent2);
                break;
            case R.id.txtSeeAllDiscount:
                Intent intent3 = new Intent(MainActivity.this, HighlightedAppListActivity.class);
                intent3.putExtra("appCategory", getString(R.string.string_discountapp));
                startActivity(intent3);
                break;
            case R.id.txtSeeAllRecommanded:
                Intent intent4 = new Intent(MainActivity.this, HighlightedAppListActivity.class);
                intent4.putExtra("appCategory", getString(R.string.string_recommendedapps));
                startActivity(intent4);
                break;
            case R.id.txtSeeAllHighlights:
                Intent intent5 = new Intent(MainActivity.this, HighlightedAppListActivity.class);
                intent5.putExtra("appCategory", "All");
                startActivity(intent5);
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_rate:
                Helper.openPlaystoreForRating(this);
                return true;
            case R.id.action_privacy:
                Helper.showPrivacyPolicy(this);
                return true;
            case R.id.action_moreapps:
                Helper.ShowLicenseDialog(this);
                return true;
            case R.id.action_about:
                Helper.showAboutDialog(MainActivity.this);
                return true;
            // Unknown ids return false so that other handlers can still process the item.
            default:
                return false;
        }
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Runs the drawer action and closes the drawer, whichever item was chosen.
        drawerSelection(item.getItemId());
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
        return true;
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;

    }

    @Override
    public void onResume() {

        super.onResume();
    }


    /**
     * Handles taps on cards built by the section and category adapters. The view id tells the tap
     * targets apart, and the view tag carries the card's data. The private constructor limits
     * creation to MainActivity.
     */
    public class OnTopCardClickListener implements View.OnClickListener {

        private OnTopCardClickListener() {
        }

        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.image:
                    try {
                        // The domain is passed through AESUtils.decrypt before the store page
                        // opens, and a decrypt failure is only logged.
                        Helper.openPlaystoreAppPage(AESUtils.decrypt(((AppSalesMaster) view.getTag()).getAppdomain()), MainActivity.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case R.id.viewClaim:
                    AppSalesMaster tag = (AppSalesMaster) view.getTag();

                    // Any value other than "false", ignoring case, is treated as a promo-code app
                    // and opens the claim screen with the app's id.
                    if (!tag.isAppIsPromocodeApp().equalsIgnoreCase("false")) { // promocode app
                        intent = new Intent(MainActivity.this, ClaimAppActivity.class);
                        intent.putExtra("_id", tag.getAppid());
                        startActivity(intent);
                    } else { // no promocode, open the store page

                        try {
                            Helper.openPlaystoreAppPage(AESUtils.decrypt(tag.getAppdomain()), MainActivity.this);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                case R.id.viewTopCategory:
                    // Category cards carry their category text as the view tag.
                    String category = view.getTag().toString();
                    intent = new Intent(MainActivity.this, HighlightedAppListActivity.class);
                    intent.putExtra("appCategory", category);
                    startActivity(intent);
                    break;

            }
        }
    }

    public class OnTopCardLongClickListener implements View.OnLongClickListener {

        private OnTopCardLongClickListener() {
        }

        @Override
        public boolean onLongClick(View view) {
            // Unless delete-on-long-press is enabled in preferences, this returns false so the
            // long press is not consumed.
            if (!mainApp.preferences.getBoolean(getString(R.string.key_is_delete_on_longpress), false)) {
                return false;
            }

            switch (view.getId()) {
                case R.id.image:
                    try {
                        int pos = 0;
                        RecyclerView recyclerView;
                        AppSalesMaster appSalesMaster = (AppSalesMaster) view.getTag();
                        // The entry is removed from storage first, then from the in-memory list
                        // chosen by its highlight label. Hot and promo-code labels both map to the
                        // promo section, and any other label maps to the free-sale section.
                        AppSalesMaster.deleteAppById(appSalesMaster.getAppid(), MainActivity.this);
                        Toast.makeText(MainActivity.this, "App deleted successfully..", Toast.LENGTH_SHORT).show();

                        if (appSalesMaster.getAppHighlight().equalsIgnoreCase(getString(R.string.string_recommendedapps))) {
                            // The position is read before removal, so the list can scroll back to
                            // where the deleted card was.
                            pos = listAppsRecommended.indexOf(appSalesMaster);
                            listAppsRecommended.remove(appSalesMaster);
                            loadRecommendedAppList();
                            recyclerView = recyclerViewRecommendedApps;
                        } else if (appSalesMaster.getAppHighlight().equalsIgnoreCase(getString(R.string.string_discountapp))) {
                            pos = listAppsDiscountSale.indexOf(appSalesMaster);
                            listAppsDiscountSale.remove(appSalesMaster);
                            loadDiscountedAppList();
                            recyclerView = recyclerViewDiscountApps;

                        } else if (appSalesMaster.getAppHighlight().equalsIgnoreCase(getString(R.string.string_promocodeapps)) || appSalesMaster.getAppHighlight().equalsIgnoreCase(getString(R.string.string_hot))) {
                            pos = promoApps.indexOf(appSalesMaster);
                            promoApps.remove(appSalesMaster);
                            loadPromoAppList();
                            recyclerView = recyclerViewPromocodes;
                        } else {
                            pos = listAppsFreeSale.indexOf(appSalesMaster);
                            listAppsFreeSale.remove(appSalesMaster);
                            loadAppSalesList();
                            recyclerView = recyclerViewAppsFreeSale;
                        }

                        recyclerView.scrollToPosition(pos);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
            }
            // Once deletion is enabled this returns true for any id, which consumes the long press
            // even for views other than the image.
            return true;
        }
    }

    /**
     * Reloads the sections named in actions. onPreExecute runs on the main thread and shows
     * placeholders, doInBackground reads the lists through AppSalesMaster, and onPostExecute runs
     * on the main thread and attaches the results.
     */
    public final class loadAllData extends AsyncTask<Void, Void, String> {
        private String actions;

        public loadAllData(String actions) {
            this.actions = actions;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadDummyList(actions);
        }

        @Override
        public String doInBackground(Void... voids) {

            // A full load reads all four lists, and the recommended list is read after this block.
            if (actions.length() == 0) {
                promoApps.clear();
                promoApps = AppSalesMaster.getPromocodeOffers(MainActivity.this, getString(R.string.string_promocodeapps));
                listAppsFreeSale.clear();
                listAppsFreeSale = AppSalesMaster.getAppsOnSaleForFree(MainActivity.this);
                listAppsDiscountSale.clear();
                listAppsDiscountSale = AppSalesMaster.getAppsByHighlight(MainActivity.this, getString(R.string.string_discountapp));
            } else {

                if (actions.contains(getString(R.string.string_promocodeapps))) {
                    promoApps.clear();
                    promoApps = AppSalesMaster.getPromocodeOffers(MainActivity.this, getString(R.string.string_promocodeapps));
                }

                if (actions.contains(getString(R.string.string_onsaleforfree)) || actions.contains(getString(R.string.string_normal))) {
                    listAppsFreeSale.clear();
                    listAppsFreeSale = AppSalesMaster.getAppsOnSaleForFree(MainActivity.this);
                }

                if (actions.contains(getString(R.string.string_discountapp))) {
                    listAppsDiscountSale.clear();
                    listAppsDiscountSale = AppSalesMaster.getAppsByHighlight(MainActivity.this, getString(R.string.string_discountapp));
                }

                // This branch is empty: when recommended is named, control falls through to the
                // shared read below. Otherwise the task returns early and leaves the recommended
                // list as it was.
                if (actions.contains(getString(R.string.string_recommendedapps))) {

                } else {
                    return "Executed";
                }
            }

            listAppsRecommended.clear();
            listAppsRecommended = AppSalesMaster.getAppsByHighlight(MainActivity.this, getString(R.string.string_recommendedapps));

            // onPostExecute does not read this result text; it decides what to attach from actions
            // alone.
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // A full load attaches all four sections and then checks highlights, while a partial
            // load attaches only the named sections.
            if (actions.length() == 0) {
                loadPromoAppList();
                loadAppSalesList();
                loadDiscountedAppList();
                loadRecommendedAppList();
                checkForTodaysHighlight();
            } else {
                if (actions.contains(getString(R.string.string_promocodeapps))) {
                    loadPromoAppList();
                }

                if (actions.contains(getString(R.string.string_onsaleforfree)) || actions.contains(getString(R.string.string_normal))) {
                    loadAppSalesList();
                }

                if (actions.contains(getString(R.string.string_discountapp))) {
                    loadDiscountedAppList();
                }

                if (actions.contains(getString(R.string.string_recommendedapps))) {
                    loadRecommendedAppList();
                }

                // Highlight labels in actions rerun the highlight check, even when no list is
                // reloaded.
                if (actions.contains(getString(R.string.string_appoftheday)) || actions.contains(getString(R.string.string_appofthemonth))
                        || actions.contains(getString(R.string.string_gameoftheday)) || actions.contains(getString(R.string.string_gameofthemonth))) {
                    checkForTodaysHighlight();
                }
            }
        }
    }
}
