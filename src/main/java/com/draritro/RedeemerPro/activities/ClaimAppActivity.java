/*
 * Looks up an app in the local store by the int extra "_id" and shows its name, category and icon.
 * It then shows either the app's promo code or an all-claimed notice. Tapping the claim card
 * stores the app's domain as a boolean key in the shared preferences and opens the store's redeem
 * page with the code. Later visits check that key and show the already-claimed label. The screen
 * closes at once if no row matches the id.
 */
package com.draritro.RedeemerPro.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.backend.AppSalesMaster;
import com.draritro.RedeemerPro.mainApp;
import com.draritro.RedeemerPro.utilities.AESUtils;
import com.squareup.picasso.Picasso;

/**
 * Shows the promo code of the app whose appid comes as "_id". Claiming remembers the app's domain
 * and opens the store's redeem page for the code. An app marked all claimed offers no code.
 */
public class ClaimAppActivity extends AppCompatActivity implements View.OnClickListener {

    private AppSalesMaster app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the layout inflates
        // with the default theme.
        if (mainApp.preferences.getBoolean("key_dark_theme", false)) {
            setTheme(R.style.DarkTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_app);
        // -1 is the fallback when the extra is absent. Rows added through addApp get AUTOINCREMENT
        // ids from 1, so -1 matches nothing, app is null and the screen finishes.
        app = AppSalesMaster.getAppById(getIntent().getIntExtra("_id", -1), this);
        if (app == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.txtAppName)).setText(app.getAppname());
        ((TextView) findViewById(R.id.txtAppCategory)).setText(app.getAppCategory());
        try {
            // The stored icon URL is encrypted and is decrypted here. Any failure, from bad Base64
            // to a wrong key, is only logged and the image stays empty.
            Picasso.get().load(AESUtils.decrypt(app.getAppIconUrl())).into((ImageView) findViewById(R.id.image));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView txtPromoCode = findViewById(R.id.txtPromoCode);
        CardView viewClaim = findViewById(R.id.viewClaim);
        // The expired flag is text. "true" in any letter case hides the claim card; any other
        // value shows the code and makes the card clickable.
        if (app.isAppIsExpired().equalsIgnoreCase("true")) {
            txtPromoCode.setText(R.string.string_allclaimed);
            viewClaim.setVisibility(View.GONE);
        } else {
            txtPromoCode.setText(app.getAppMessageText());
            viewClaim.setOnClickListener(this);
            if (mainApp.preferences.contains(app.getAppdomain())) {
                ((TextView) findViewById(R.id.txtClaim)).setText(R.string.string_alreadyClaimed);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // commit writes synchronously, so the claimed flag is on disk before the store page takes
        // focus. The domain itself is the preference key.
        mainApp.preferences.edit().putBoolean(app.getAppdomain(), true).commit();
        ((TextView) findViewById(R.id.txtClaim)).setText(R.string.string_alreadyClaimed);
        // Uri.encode escapes the code so that characters such as spaces or '&' cannot break the
        // query string.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/redeem?code=" + Uri.encode(app.getAppMessageText()))));
    }
}
