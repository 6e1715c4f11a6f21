/*
 * Uses the appsales_card layout but binds only the app name. setContentFromPromoApp hides the
 * expired overlay and blanks the downloads and days fields. Stars, icon and discount badge stay as
 * the layout defines them, and no listeners are attached.
 */
package com.draritro.RedeemerPro.dataadapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.backend.AppSalesMaster;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DummyAppSaleCard extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final TextView txtAppName;
    private final TextView txtStars;
    private final TextView txtAppDownloads;
    private final CardView cardTop;
    private DateFormat dateFormat;
    private final TextView txtDays;
    private final TextView txtDiscount;
    private final View frameViewExpired;

    /**
     * The ids are looked up once. frameViewExpired, txtAppName, txtAppDownloads and txtDays are
     * used on every bind, so the inflated layout must contain them.
     */
    public DummyAppSaleCard(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        txtAppName = itemView.findViewById(R.id.txtAppName);
        txtStars = itemView.findViewById(R.id.txtStars);
        txtAppDownloads = itemView.findViewById(R.id.txtAppDownloads);
        cardTop = itemView.findViewById(R.id.cardTop);
        dateFormat = new SimpleDateFormat("dd-MMM");
        txtDays = itemView.findViewById(R.id.txtDays);
        txtDiscount = itemView.findViewById(R.id.txtDiscount);
        frameViewExpired = itemView.findViewById(R.id.frameViewExpired);
    }

    public void setContentFromPromoApp(AppSalesMaster content, int adapterPosition, Context context) {
        // The overlay is hidden on each bind so a recycled holder does not keep it.
        frameViewExpired.setVisibility(View.GONE);
        txtAppName.setText(content.getAppname());
        txtAppDownloads.setText("");

        txtDays.setText("");
    }
}
