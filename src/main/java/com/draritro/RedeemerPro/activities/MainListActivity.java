/*
 * Main screen that lists app offers in a vertical RecyclerView, filtered by a category picked from
 * a spinner in the toolbar, with a navigation drawer for settings and other actions. onCreate
 * builds the category list, sets up the list, loads data once, then wires the spinner. Each
 * spinner selection stores the label in _currentCategory and calls loadData. loadData either runs
 * an AppSalesMaster query or, for the promo-code entry, opens PromoAppListActivity instead. Card
 * clicks decrypt the stored app domain and open its Play Store page; long presses delete the app
 * when a preference allows it.
 */
package com.draritro.RedeemerPro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.backend.AppSalesMaster;
import com.draritro.RedeemerPro.dataadapters.CategorySpinnerAdapter;
import com.draritro.RedeemerPro.dataadapters.HighlightedAppsAdapter;
import com.draritro.RedeemerPro.mainApp;
import com.draritro.RedeemerPro.utilities.AESUtils;
import com.draritro.RedeemerPro.utilities.AlarmHelper;
import com.draritro.RedeemerPro.utilities.Helper;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

public class MainListActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    private RecyclerView recyclerViewTop;
    private LinearLayoutManager linearLayoutManager;

    private HighlightedAppsAdapter highlightedAppAdapter;
    private List<AppSalesMaster> promoApps;
    /**
     * Starts empty, so the loadData call in onCreate runs with "" before the spinner listener or
     * the intent extra sets a real category.
     */
    private String _currentCategory = "";
    /**
     * Spinner entries; their order gives the index used to preselect a category passed in the
     * intent.
     */
    private List<String> listCategories;

    private void initControls() {

        recyclerViewTop = findViewById(R.id.listPromoApps);
        recyclerViewTop.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewTop.setLayoutManager(linearLayoutManager);
    }

    /**
     * Maps a drawer item id to one action; ids not listed here do nothing.
     */
    private void drawerSelection(int item) {

        switch (item) {

            case R.id.navSetting:

                Intent preferencesIntent = new Intent(MainListActivity.this, SettingsActivity.class);
                MainListActivity.this.startActivity(preferencesIntent);

                break;
            case R.id.nav_moreapps:
                Helper.openMoreApps(MainListActivity.this);
                break;

            case R.id.nav_contactus:
                Helper.ContactUs(MainListActivity.this);
                break;

            case R.id.nav_rate:
                Helper.openPlaystoreForRating(MainListActivity.this);
                break;

            case R.id.nav_about:
                Helper.showAboutDialog(MainListActivity.this);
                break;

            case R.id.nav_submitappsale:
                Helper.showSubmitAppSaleDialog(MainListActivity.this);
                break;

            case R.id.nav_sendsuggestion:
                Helper.EmailUs(MainListActivity.this);
                break;

            case R.id.nav_submitpromocodes:

                Helper.showSubmitPromocodeDialog(MainListActivity.this);

                break;
        }

    }

    /**
     * Categories are compared case-insensitively, so the "All" set by the spinner listener matches
     * "all" here. The promo-code label does not change the list: it starts another activity and
     * returns early, leaving promoApps and the adapter as they were. Every other branch builds a
     * new adapter, so the list fully resets to the fresh query result.
     */
    private void loadData() {

        if (_currentCategory.equalsIgnoreCase("all"))
            promoApps = AppSalesMaster.getAllApps(this, _currentCategory);
        else if (_currentCategory.equalsIgnoreCase(this.getString(R.string.string_onsaleforfree)))
            promoApps = AppSalesMaster.getAppsOnSaleForFree(this);
        else if (_currentCategory.equalsIgnoreCase(this.getString(R.string.string_promocodeapps))) {
            Intent promoAppsIntent = new Intent(this, PromoAppListActivity.class);
            MainListActivity.this.startActivity(promoAppsIntent);
            return;
        } else
            promoApps = AppSalesMaster.getAppsByHighlight(this, _currentCategory);

        // The adapter gets the list size as its item count, so this adapter always shows exactly
        // the items just loaded.
        highlightedAppAdapter = new HighlightedAppsAdapter(promoApps, promoApps.size(),
                new OnTopCardClickListener(), this, new OnTopCardLongClickListener());
        recyclerViewTop.setAdapter(highlightedAppAdapter);
    }


    @Override
    public void onClick(View v) {

        // The viewTopCategory case is matched but takes no action.
        switch (v.getId()) {

            case R.id.viewTopCategory:

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it.
        if (mainApp.preferences.getBoolean("key_dark_theme", false)) {
            setTheme(R.style.DarkTheme);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_list_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //now customize the ActionBar
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button and is a drawer listener
        // so the icon tracks opening and closing.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        //sync the toggle state after onRestoreInstanceState has finished
        toggle.syncState();

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        final Spinner spinnerCategory = toolbar.findViewById(R.id.spinnerCategory);

        int firstAppIndex = 0;

        // The returned list is appended to below, so it has to be modifiable.
        listCategories = Helper.loadCategories(MainListActivity.this);

        // The four fixed entries go after the loaded categories, so their spinner indices follow
        // those entries.
        listCategories.add(getString(R.string.string_discountapp));
        listCategories.add(getString(R.string.string_onsaleforfree));
        listCategories.add(getString(R.string.string_recommendedapps));
        listCategories.add(getString(R.string.string_promocodeapps));

        spinnerCategory.setAdapter(new CategorySpinnerAdapter(this, R.layout.support_simple_spinner_dropdown_item, listCategories));

        initControls();
        // Runs before the spinner listener exists, so this first load uses the empty category.
        loadData();

        // A Spinner usually reports its initial selection once laid out, so this handler also runs
        // for the first entry and reloads the list.
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long longid) {

                _currentCategory = spinnerCategory.getSelectedItem().toString();

                // The entry labelled with the app name stands for every category and is turned
                // into "All" for loadData.
                if (_currentCategory.equalsIgnoreCase(getString(R.string.app_name)))
                    _currentCategory = "All";

                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //select the category if it is provided
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The extra "appCategory" is matched case-insensitively against the spinner entries;
            // with no match firstAppIndex stays 0. For example, an extra equal to the third entry
            // gives index 2.
            _currentCategory = getIntent().getExtras().getString("appCategory");

            for (int index = 0; index < listCategories.size(); index++) {
                if (_currentCategory.equalsIgnoreCase(listCategories.get(index))) {
                    firstAppIndex = index;
                    break;
                }
            }

            // Changing the selection fires onItemSelected, which sets _currentCategory from the
            // spinner and calls loadData.
            spinnerCategory.setSelection(firstAppIndex);
        }


        //schedule the jobs
        AlarmHelper.ScheduleJob(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The action runs first, then the drawer closes; returning true marks the item as handled.
        drawerSelection(item.getItemId());
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home button closes this screen.
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Expects the clicked view's tag to hold the AppSalesMaster for that card. Any exception, from
     * the cast, decryption or opening the page, is printed and the click is dropped.
     */
    public class OnTopCardClickListener implements View.OnClickListener {

        private OnTopCardClickListener() {
        }

        @Override
        public void onClick(View v) {

            try {

                final AppSalesMaster clickedAppMaster = (AppSalesMaster) v.getTag();

                String appDomain = AESUtils.decrypt(clickedAppMaster.getAppdomain());

                Helper.openPlaystoreAppPage(appDomain, MainListActivity.this);

            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }
    }

    /**
     * Returns false when the delete preference is off, so the long press is not consumed. Only the
     * image view deletes; other views still return true.
     */
    public class OnTopCardLongClickListener implements View.OnLongClickListener {

        private OnTopCardLongClickListener() {
        }

        @Override
        public boolean onLongClick(View v) {

            if (!mainApp.preferences.getBoolean(MainListActivity.this.getString(R.string.key_is_delete_on_longpress), false))
                return false;

            switch (v.getId()) {

                case R.id.image:

                    try {

                        final AppSalesMaster clickedAppMaster = (AppSalesMaster) v.getTag();

                        //delete the selected app
                        AppSalesMaster.deleteAppById(clickedAppMaster.getAppid(), MainListActivity.this);

                        Toast.makeText(MainListActivity.this, "App deleted successfully..", Toast.LENGTH_SHORT).show();

                        // The position is read before removal so that, after loadData rebuilds the
                        // adapter from a new query, the list scrolls back to where the deleted
                        // card was.
                        int position = promoApps.indexOf(clickedAppMaster);
                        promoApps.remove(clickedAppMaster);
                        loadData();
                        recyclerViewTop.scrollToPosition(position);

                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }

                    break;
            }

            return true;
        }
    }
}
