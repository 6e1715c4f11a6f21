/*
 * Binds a promo card from an AppSalesMaster: the app name, the category when it is present, and
 * the claim label from string resources. The icon, likes and claim views are looked up, but this
 * bind writes nothing to them.
 */
package com.draritro.RedeemerPro.dataadapters;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.backend.AppSalesMaster;

public class DummyPromoAppCard extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final TextView txtAppName;
    private final TextView txtAppCategory;
    private final TextView txtLikes;
    private final TextView txtClaim;
    private final CardView viewClaim;

    public DummyPromoAppCard(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        txtAppName = itemView.findViewById(R.id.txtAppName);
        txtAppCategory = itemView.findViewById(R.id.txtAppCategory);
        txtLikes = itemView.findViewById(R.id.txtLikes);
        txtClaim = itemView.findViewById(R.id.txtClaim);
        viewClaim = itemView.findViewById(R.id.viewClaim);
    }

    public void setContentFromPromoApp(AppSalesMaster content, int adapterPosition, Resources res) {
        txtAppName.setText(content.getAppname());
        // A null category skips the write, so a recycled holder keeps the category text of the
        // record it showed before.
        if (content.getAppCategory() != null) {
            txtAppCategory.setText(content.getAppCategory());
        }
        // string_claim is read from the adapter's Resources on every bind.
        txtClaim.setText(res.getString(R.string.string_claim));
    }
}
