/*
 * Screen that lists promo-code offers from AppSalesMaster in a vertical RecyclerView, under a
 * toolbar with an up button and a title in a font loaded from assets. Card clicks are routed by
 * view id. The image opens the app's Play Store page from the decrypted domain. The claim view
 * opens ClaimAppActivity or the store page, depending on the app's promo-code flag. The category
 * view opens HighlightedAppListActivity for the tagged category. A long press on the image deletes
 * the app when the delete preference is on, and reloads the list if the app was highlighted as
 * promo-code or hot.
 */
package com.draritro.RedeemerPro.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.backend.AppSalesMaster;
import com.draritro.RedeemerPro.dataadapters.PromoAppVerticalAdapter;
import com.draritro.RedeemerPro.mainApp;
import com.draritro.RedeemerPro.utilities.AESUtils;
import com.draritro.RedeemerPro.utilities.Helper;

import java.util.List;

public class PromoAppListActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerViewTop;
    private LinearLayoutManager linearLayoutManager;

    private PromoAppVerticalAdapter promoAppAdapter;
    private List<AppSalesMaster> promoApps;

    private void initControls() {

        recyclerViewTop = findViewById(R.id.listPromoApps);
        recyclerViewTop.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewTop.setLayoutManager(linearLayoutManager);
    }

    /**
     * Re-queries on each call, and replaces promoApps and the adapter with the new result.
     */
    private void loadPromoAppList() {

        promoApps = AppSalesMaster.getPromocodeOffers(this, this.getString(R.string.string_promocodeapps));

        // With an empty result no adapter is set, and any adapter already on the list is removed.
        if (promoApps.size() > 0) {
            promoAppAdapter = new PromoAppVerticalAdapter(promoApps, promoApps.size(), new OnTopCardClickListener(), this, new OnTopCardLongClickListener());
            recyclerViewTop.setAdapter(promoAppAdapter);
        } else {
            recyclerViewTop.setAdapter(null);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.viewTopCategory:

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (mainApp.preferences.getBoolean("key_dark_theme", false)) {
            // Set before super.onCreate so the inflated views use the dark theme.
            setTheme(R.style.DarkTheme);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.promoapp_list_vertical);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        // The typeface is loaded from the asset file on each onCreate.
        Typeface typeFace = Typeface.createFromAsset(getResources().getAssets(), "fonts/caviar_dreams_bold.ttf");
        tvTitle.setTypeface(typeFace);

        tvTitle.setText("Promocode Offers");

        // The list has to be set up before loading, because loadPromoAppList sets the adapter on
        // recyclerViewTop.
        initControls();
        loadPromoAppList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up button finishes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class OnTopCardClickListener implements View.OnClickListener {

        private OnTopCardClickListener() {
        }

        @Override
        public void onClick(View v) {

            // The view id decides what the tag holds: an AppSalesMaster for the image and claim
            // views, a category value read through toString for viewTopCategory.
            switch (v.getId()) {
                case R.id.image:

                    try {
                        final AppSalesMaster clickedAppMaster = (AppSalesMaster) v.getTag();
                        String appDomain = AESUtils.decrypt(clickedAppMaster.getAppdomain());

                        Helper.openPlaystoreAppPage(appDomain, PromoAppListActivity.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case R.id.viewClaim:

                    final AppSalesMaster promoAppMaster = (AppSalesMaster) v.getTag();
                    // The flag is a string; any value other than "false", compared
                    // case-insensitively, counts as an available offer. So "FALSE" opens the store
                    // page and "true" opens the claim screen.
                    String isOfferAvailable = promoAppMaster.isAppIsPromocodeApp();

                    if (!isOfferAvailable.equalsIgnoreCase("false")) {
                        Intent intentClaimApp = new Intent(PromoAppListActivity.this, ClaimAppActivity.class);
                        // The claim screen gets the app id under the extra "_id".
                        intentClaimApp.putExtra("_id", promoAppMaster.getAppid());
                        PromoAppListActivity.this.startActivity(intentClaimApp);
                    } else {

                        try {
                            String promoAppDomain = AESUtils.decrypt(promoAppMaster.getAppdomain());
                            Helper.openPlaystoreAppPage(promoAppDomain, PromoAppListActivity.this);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    break;

                case R.id.viewTopCategory:

                    String highlightCategory = v.getTag().toString();
                    Intent intent = new Intent(PromoAppListActivity.this, HighlightedAppListActivity.class);
                    // Passed under "appCategory", the same key MainListActivity reads to preselect
                    // its category.
                    intent.putExtra("appCategory", highlightCategory);
                    PromoAppListActivity.this.startActivity(intent);

                    break;

            }
        }
    }

    public class OnTopCardLongClickListener implements View.OnLongClickListener {

        private OnTopCardLongClickListener() {
        }

        @Override
        public boolean onLongClick(View v) {

            // With the preference off, returns false so the long press is not consumed.
            if (!mainApp.preferences.getBoolean(PromoAppListActivity.this.getString(R.string.key_is_delete_on_longpress), false))
                return false;

            // Only the image view deletes; other views still return true.
            switch (v.getId()) {

                case R.id.image:

                    try {

                        final AppSalesMaster clickedAppMaster = (AppSalesMaster) v.getTag();

                        //delete the selected app
                        AppSalesMaster.deleteAppById(clickedAppMaster.getAppid(), PromoAppListActivity.this);

                        Toast.makeText(PromoAppListActivity.this, "App deleted successfully..", Toast.LENGTH_SHORT).show();

                        // The list reloads only for apps highlighted as promo-code or hot; for any
                        // other highlight the deleted app stays on screen until the next load.
                        if (clickedAppMaster.getAppHighlight().equalsIgnoreCase(PromoAppListActivity.this.getString(R.string.string_promocodeapps))
                                || clickedAppMaster.getAppHighlight().equalsIgnoreCase(PromoAppListActivity.this.getString(R.string.string_hot))) {
                            // Position taken before removal so the rebuilt list scrolls back to
                            // where the deleted card was.
                            int position = promoApps.indexOf(clickedAppMaster);
                            promoApps.remove(clickedAppMaster);
                            loadPromoAppList();
                            recyclerViewTop.scrollToPosition(position);
                        }

                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }

                    break;
            }

            return true;
        }
    }
}
