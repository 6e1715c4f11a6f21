/*
 * Fills one vertical promo card from an AppSalesMaster: the rating, download count, category,
 * name, an icon that Picasso loads from a decrypted URL, a left badge and a claim label.
 * setContentFromPromoApp runs on every bind and writes each of these views, so nothing from a
 * recycled card's previous app stays visible. The claim label comes from a chain of checks in
 * which each later match overrides the earlier ones. The icon and claim views are tagged with the
 * bound app for the click listeners shared by all rows.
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

public class PromoAppCardVertical extends RecyclerView.ViewHolder {

	private final ImageView imageView;
	private final TextView txtAppName;
	private final TextView txtLikes;
	private final TextView txtDownloads;
	private final TextView txtCategory;
	private final ImageView imgLeft;
	private final TextView txtClaim;
	private final CardView viewClaim;

	private View.OnClickListener listener;
	private View.OnLongClickListener longClickListener;

	/**
	 * getAppStarCount(), isAppIsExpired() and isAppIsPromocodeApp() must be non-null. An empty or
	 * "0" rating falls back to "5.0". Parameter i is not used.
	 */
	public void setContentFromPromoApp(AppSalesMaster appSalesMaster, int i, Resources res) {
		if(appSalesMaster.getAppStarCount().length() > 0 && !appSalesMaster.getAppStarCount().equalsIgnoreCase("0")) {
			txtLikes.setText(appSalesMaster.getAppStarCount());
		}
		else{
			txtLikes.setText("5.0");
		}
		// getAppDownloadCount() must be non-null. An empty download count or category clears the
		// text, so a recycled card shows none of the previous app's.
		if(appSalesMaster.getAppDownloadCount().length() > 0) {
			txtDownloads.setText(appSalesMaster.getAppDownloadCount());
		} else {
			txtDownloads.setText("");
		}
		if(appSalesMaster.getAppCategory() != null && appSalesMaster.getAppCategory().length() > 0) {
			txtCategory.setText(appSalesMaster.getAppCategory());
		} else {
			txtCategory.setText("");
		}
		txtAppName.setText(appSalesMaster.getAppname());
		// The icon URL is stored encrypted
		String iconUrl = null;
		// On a decryption exception the stack trace is printed, and Picasso receives a null
		// iconUrl.
		try {
			iconUrl = AESUtils.decrypt(appSalesMaster.getAppIconUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Picasso.get().load(iconUrl).into(imageView);

		// Order matters here. An expired app gives the all-claimed text, a non-promocode app then
		// gives "FREE", and a domain present in mainApp.preferences finally gives the
		// already-claimed text. With expired "true" and promocode "false", the label reads "FREE".
		txtClaim.setText(res.getString(R.string.string_claim));
		if (appSalesMaster.isAppIsExpired().equalsIgnoreCase("true")) {
			txtClaim.setText(res.getString(R.string.string_allclaimed));
		}

		// The badge is reset on every bind, so a recycled card keeps the hot-app badge only for
		// non-promocode apps.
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
		// from the previous bind rather than adding to them.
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

	public PromoAppCardVertical(View view, View.OnClickListener listener, View.OnLongClickListener longClickListener) {
		super(view);
		imageView = view.findViewById(R.id.image);
		imgLeft = view.findViewById(R.id.imgLeft);
		txtAppName = view.findViewById(R.id.txtAppName);
		txtLikes = view.findViewById(R.id.txtLikes);
		txtDownloads = view.findViewById(R.id.txtAppDownloads);
		txtCategory = view.findViewById(R.id.txtAppCategory);
		viewClaim = view.findViewById(R.id.viewClaim);
		txtClaim = view.findViewById(R.id.txtClaim);
		this.listener = listener;
		this.longClickListener = longClickListener;
	}

}
