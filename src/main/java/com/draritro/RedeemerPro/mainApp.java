/*
 * Runs once per process, before any activity or service. It sets the static preferences every
 * screen reads, creates the notification channel and configures the Parse client from string
 * resources.
 */
package com.draritro.RedeemerPro;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.draritro.RedeemerPro.backend.PromotedApps;
import com.draritro.RedeemerPro.utilities.Notify;
import com.parse.Parse;
import com.parse.ParseObject;

/**
 * Sets up the shared preferences every screen reads, the notification channel and Parse.
 */
public class mainApp extends Application {

    /**
     * Null until onCreate here runs. Every component in the process starts after that, so they can
     * read it without a null check.
     */
    public static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Notify.createDefaultChannel(this);
        // Registration must come before Parse.initialize, as the Parse SDK requires, so that
        // queries yield PromotedApps instances.
        ParseObject.registerSubclass(PromotedApps.class);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
