/*
 * Fills one promo card from an AppSalesMaster: the rating, name, category, an icon that Picasso
 * loads from a decrypted URL, a left badge and a claim label. setContentFromPromoApp runs on every
 * bind and writes each of these views, so a recycled card keeps nothing from its previous app. The
 * icon and the claim view carry the bound app as their tag for the listeners shared by all rows.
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
import com.draritro.RedeemerPro.mainApp;
import com.draritro.RedeemerPro.utilities.AESUtils;

import com.squareup.picasso.Picasso;

public class PromoAppCard extends RecyclerView.ViewHolder {

	private final ImageView imageView;
	private final TextView txtAppName;
	private final TextView txtAppCategory;
	private final TextView txtLikes;
	private final ImageView imgLeft;
	private final TextView txtClaim;
	private final CardView viewClaim;
	private View.OnClickListener listener;
	private View.OnLongClickListener longClickListener;

	/**
	 * getAppStarCount(), isAppIsExpired() and isAppIsPromocodeApp() must be non-null. An empty or
	 * "0" rating shows "5.0". Parameter i is not used.
	 */
	public void setContentFromPromoApp(AppSalesMaster appSalesMaster, int i, Resources res) {
		if(appSalesMaster.getAppStarCount().length() > 0 && !appSalesMaster.getAppStarCount().equalsIgnoreCase("0")) {
			txtLikes.setText(appSalesMaster.getAppStarCount());
		}
		else{
			txtLikes.setText("5.0");
		}

		txtAppName.setText(appSalesMaster.getAppname());
		// A null category clears the text, so a recycled card shows none of the previous app's.
		if(appSalesMaster.getAppCategory() != null) {
			txtAppCategory.setText(appSalesMaster.getAppCategory());
		} else {
			txtAppCategory.setText("");
		}
		// The icon URL is stored encrypted
		String iconUrl = null;
		// If decryption throws, the stack trace is printed and iconUrl is still null when it is
		// handed to Picasso.
		try {
			iconUrl = AESUtils.decrypt(appSalesMaster.getAppIconUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Picasso.get().load(iconUrl).into(imageView);

		// Each later check overrides the label. An expired app gives the all-claimed text, a
		// non-promocode app then gives "FREE", and a domain found in mainApp.preferences finally
		// gives the already-claimed text. For example, expired "true" with promocode "false" shows
		// "FREE".
		txtClaim.setText(res.getString(R.string.string_claim));
		if (appSalesMaster.isAppIsExpired().equalsIgnoreCase("true")) {
			txtClaim.setText(res.getString(R.string.string_allclaimed));
		}

		// The badge is reset on every bind, so only non-promocode apps keep the hot-app icon.
		imgLeft.setImageResource(R.drawable.icn_promo);

		if(appSalesMaster.isAppIsPromocodeApp().equalsIgnoreCase("false"))
		{
			imgLeft.setImageResource(R.drawable.icn_hot_app);
			txtClaim.setText("FREE");
		}

		if(mainApp.preferences.contains(appSalesMaster.getAppdomain()))
		{
			txtClaim.setText(res.getString(R.string.string_alreadyClaimed));
		}

		// The tag carries the bound app to the shared listener. Each bind replaces the handlers
		// set by the previous bind rather than adding to them.
		viewClaim.setTag(appSalesMaster);
		if(listener != null){
			viewClaim.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onClick(view);
				}
			});
		}

		imageView.setTag(appSalesMaster);
		if(listener != null){
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onClick(view);
				}
			});
		}
		if(longClickListener != null) {
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					return longClickListener.onLongClick(v);
				}
			});
		}
	}

	public PromoAppCard(View view , View.OnClickListener listener, View.OnLongClickListener longClickListener) {
		super(view);
		imageView = view.findViewById(R.id.image);
		imgLeft = view.findViewById(R.id.imgLeft);
		txtAppName = view.findViewById(R.id.txtAppName);
		txtAppCategory = view.findViewById(R.id.txtAppCategory);
		txtLikes = view.findViewById(R.id.txtLikes);
		txtClaim = view.findViewById(R.id.txtClaim);
		viewClaim = view.findViewById(R.id.viewClaim);
		this.listener = listener;
		this.longClickListener = longClickListener;
	}

}
