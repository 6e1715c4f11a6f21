/*
 * Lists highlighted apps in a vertical RecyclerView, filtered by a category spinner in the
 * toolbar. The categories come from Helper, with three extra labels appended at the end. loadData
 * picks a query from _currentCategory and builds a new adapter each time it runs. Tapping a card
 * opens the app's store page from its decrypted domain, and a long press deletes the app when the
 * preference allows it and then reloads the list. An "appCategory" extra preselects the matching
 * spinner entry.
 */
package com.draritro.RedeemerPro.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.backend.AppSalesMaster;
import com.draritro.RedeemerPro.dataadapters.CategorySpinnerAdapter;
import com.draritro.RedeemerPro.dataadapters.HighlightedAppsAdapter;
import com.draritro.RedeemerPro.mainApp;
import com.draritro.RedeemerPro.utilities.AESUtils;
import com.draritro.RedeemerPro.utilities.Helper;

import java.util.List;

public class HighlightedAppListActivity extends AppCompatActivity implements View.OnClickListener {



    private RecyclerView recyclerViewTop;
    private List<AppSalesMaster> promoApps;
    private List<String> listCategories;
    private HighlightedAppsAdapter highlightedAppAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Starts empty, so the first loadData call runs before any spinner choice has been read.
     */
    private  String _currentCategory="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(mainApp.preferences.getBoolean("key_dark_theme",false)){
            setTheme(R.style.DarkTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.highlight_list_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final  Spinner spinnerCategory=toolbar.findViewById(R.id.spinnerCategory);
        // The returned list gets the three extra labels appended, and the spinner adapter and the
        // preselection loop both use this same list.
        listCategories = Helper.loadCategoriesWithAll(this);
        listCategories.add(getString(R.string.string_discountapp));
        listCategories.add(getString(R.string.string_onsaleforfree));
        listCategories.add(getString(R.string.string_recommendedapps));
        spinnerCategory.setAdapter(new CategorySpinnerAdapter(this,R.layout.support_simple_spinner_dropdown_item,listCategories));
        initControls();
        loadData();
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each spinner choice replaces the category and rebuilds the list.
                _currentCategory=spinnerCategory.getSelectedItem().toString();
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        if(getIntent()!=null && getIntent().getExtras()!=null){
            _currentCategory=getIntent().getExtras().getString("appCategory");
            int selectedPosition=0;
            // The match ignores case and the first one wins; with no match, the selection stays at
            // 0.
            for(int i=0;i<listCategories.size();i++){
                if(_currentCategory.equalsIgnoreCase(listCategories.get(i))) {
                    selectedPosition = i;
                    break;
                }
            }
            spinnerCategory.setSelection(selectedPosition);
        }
    }

    private void initControls() {
        recyclerViewTop = findViewById(R.id.listPromoApps);
        recyclerViewTop.setHasFixedSize(true);
        linearLayoutManager =
                new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewTop.setLayoutManager(linearLayoutManager);
    }

    private void loadData() {

        // Only the literal "all" and the on-sale-for-free label have their own queries; every
        // other category, including the discount and recommended labels, goes through
        // getAppsByHighlight.
        promoApps = _currentCategory.equalsIgnoreCase("all") ? AppSalesMaster.getAllApps(HighlightedAppListActivity.this,_currentCategory) :
                _currentCategory.equalsIgnoreCase(getString(R.string.string_onsaleforfree)) ? AppSalesMaster.getAppsOnSaleForFree(HighlightedAppListActivity.this)
                        : AppSalesMaster.getAppsByHighlight(HighlightedAppListActivity.this,_currentCategory);
        // A new adapter is built on every load, with the current list and its size.
        highlightedAppAdapter=new HighlightedAppsAdapter(promoApps,promoApps.size(),new OnTopCardClickListener(),HighlightedAppListActivity.this,new OnTopCardLongClickListener());
        recyclerViewTop.setAdapter(highlightedAppAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
    public class OnTopCardLongClickListener implements View.OnLongClickListener {

        private OnTopCardLongClickListener() {
        }

        @Override
        public boolean onLongClick(View view) {
            // When the preference is off, the long press is not consumed and nothing is deleted.
            if(!mainApp.preferences.getBoolean(getString(R.string.key_is_delete_on_longpress),false))
                return false;
            switch (view.getId()) {
                // Only a long press on the card image deletes the app; a long press on any other
                // view is still consumed.
                case R.id.image:
                    try {
                        AppSalesMaster currentApp=(AppSalesMaster)view.getTag();
                        AppSalesMaster.deleteAppById(currentApp.getAppid(),HighlightedAppListActivity.this);
                        Toast.makeText(HighlightedAppListActivity.this, "App deleted successfully..", Toast.LENGTH_SHORT).show();
                        // The index is read before removal so the list scrolls back to the same
                        // spot after reloading; for example, deleting the item at index 5 shows
                        // index 5, which is now the next app.
                        int index=promoApps.indexOf(currentApp);
                        promoApps.remove(currentApp);
                        loadData();
                        recyclerViewTop.scrollToPosition(index);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
            }
            return  true;
        }
    }

    public class OnTopCardClickListener implements View.OnClickListener {

        private OnTopCardClickListener() {
        }

        @Override
        public void onClick(View v) {
            try {
                // The card's tag carries its AppSalesMaster, and the store page uses its decrypted
                // domain; if decryption fails, the error is logged.
                AppSalesMaster currentApp = (AppSalesMaster) v.getTag();
                Helper.openPlaystoreAppPage(AESUtils.decrypt(currentApp.getAppdomain()), HighlightedAppListActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The Up button closes this screen.
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
