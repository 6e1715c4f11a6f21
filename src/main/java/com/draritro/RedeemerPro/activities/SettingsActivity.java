/*
 * Settings screen that applies the dark theme when it is set, shows an up button, and hosts
 * MainPreferenceFragment as its whole content. The fragment inflates the preferences XML and calls
 * Helper.restartFirstActivity when the dark-theme or horizontal preference changes. It fills the
 * version summary from the package info. Clicks on the license, privacy policy, rate and feedback
 * entries go to one handler that dispatches by key to Helper actions.
 */
package com.draritro.RedeemerPro.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.mainApp;
import com.draritro.RedeemerPro.utilities.Helper;

public class SettingsActivity extends AppCompatPreferenceActivity {

    static final private String TAG = "SettingsActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate so the settings views use it.
        if (mainApp.preferences.getBoolean("key_dark_theme", false)) {
            setTheme(R.style.AppThemeSettingsDark);
        }

        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MainPreferenceFragment mainfragment = new MainPreferenceFragment();
        mainfragment.setParentActivity(SettingsActivity.this);

        // Replaces the whole content area with the fragment; runs on every onCreate.
        getFragmentManager().beginTransaction().replace(android.R.id.content, mainfragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home acts as back, and the call still falls through to super, whose result is returned.
        if (id == android.R.id.home)
            onBackPressed();


        return super.onOptionsItemSelected(item);
    }


    public static class MainPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

        /**
         * Parent activity reference, set only through setParentActivity.
         */
        SettingsActivity appCompatActivity;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            // Each key looked up here has to exist in the preferences XML, since the result is
            // used without a check.
            Preference feedBackPref = findPreference(getString(R.string.key_send_feedback));
            feedBackPref.setOnPreferenceClickListener(this);

            Preference darkThemePref = findPreference(getString(R.string.key_isdark_theme));

            // Returning true lets the preference store the new value; the restart is requested
            // from inside the callback.
            darkThemePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    Helper.restartFirstActivity(preference.getContext().getApplicationContext());

                    return true;
                }
            });


            Preference horizontalPref = findPreference(getString(R.string.key_is_horizontal));

            horizontalPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    Helper.restartFirstActivity(preference.getContext().getApplicationContext());

                    return true;
                }
            });

            Preference longHoldPref = findPreference(getString(R.string.key_is_delete_on_longpress));

            // Accepts every change; the stored value is read at long-press time by the list
            // screens to decide whether to delete.
            longHoldPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    return true;
                }
            });


            // The variable is reused for several unrelated entries. All share this fragment as
            // click listener, and onPreferenceClick tells them apart by key.
            feedBackPref = findPreference(getString(R.string.key_privacyplicy));
            feedBackPref.setOnPreferenceClickListener(this);

            Preference version = findPreference("key_version");

            try {
                String packageName = getActivity().getPackageName();
                // Reads this app's own package info; if the package is not found, the version
                // summary stays as the XML gives it.
                String versionName = getActivity().getPackageManager().getPackageInfo(packageName, 0).versionName;

                version.setSummary("" + versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // version summary is left unset
            }


            feedBackPref = findPreference(getString(R.string.key_rate_app));
            feedBackPref.setOnPreferenceClickListener(this);

            feedBackPref = findPreference(getString(R.string.key_license));
            feedBackPref.setOnPreferenceClickListener(this);

        }

        @Override
        public boolean onPreferenceClick(Preference p) {

            // Keys are compared case-insensitively against the string resources. The license entry
            // opens the more-apps page, and a key that matches none still returns true, so the
            // click counts as handled.
            if (p.getKey().equalsIgnoreCase(getString(R.string.key_license))) {
                Helper.openMoreApps(getActivity());
            } else if (p.getKey().equalsIgnoreCase(getString(R.string.key_privacyplicy)))
                Helper.showPrivacyPolicy(getActivity());
            else if (p.getKey().equalsIgnoreCase(getString(R.string.key_rate_app)))
                Helper.openPlaystoreForRating(getActivity());
            else if (p.getKey().equalsIgnoreCase(getString(R.string.key_send_feedback))) {
                Helper.EmailUs(getActivity());
            }

            return true;
        }

        public void setParentActivity(SettingsActivity parentActivity) {
            appCompatActivity = parentActivity;
        }
    }

}
