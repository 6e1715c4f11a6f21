/*
 * Supplies a RecyclerView with promoapp_card_vertical rows, one PromoAppCardVertical for each
 * AppSalesMaster. The Resources are fetched once in the constructor and passed to each bind for
 * the claim-label strings. Clicks reach the same listener from two places: the whole card, wired
 * here at creation, and the card's icon and claim view, wired at each bind.
 */
package com.draritro.RedeemerPro.dataadapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.backend.AppSalesMaster;

import java.util.List;

public class PromoAppVerticalAdapter extends RecyclerView.Adapter<PromoAppCardVertical> {

	private final List<AppSalesMaster> content;
	/**
	 * This is the row count reported to the RecyclerView. It must be at most content.size(),
	 * because each position i is bound with content.get(i). A count of 0 shows an empty list.
	 */
	private final int count;
	private final View.OnClickListener listener;
	private final View.OnLongClickListener longClickListener;
	private Context context;
	private Resources res;

	public PromoAppVerticalAdapter(List<AppSalesMaster> content, int count, View.OnClickListener listener, Context context, View.OnLongClickListener longClickListener) {
		this.content = content;
		this.count = count;
		this.listener = listener;
		this.longClickListener = longClickListener;
		this.context = context;
		res = context.getResources();
	}

	/**
	 * Returns the list the adapter binds from, not a copy.
	 */
	public List<AppSalesMaster> getAllApps() {
		return content;
	}

	public AppSalesMaster getCurrentApp(int index) {
		return content.get(index);
	}

	@Override
	public void onBindViewHolder(PromoAppCardVertical customViewHolder, int i) {
		customViewHolder.setContentFromPromoApp(content.get(i), i, res);
	}

	@Override
	public PromoAppCardVertical onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		View itemView = inflater.inflate(R.layout.promoapp_card_vertical, viewGroup, false);
		if (listener != null) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onClick(view);
				}
			});
		}
		return new PromoAppCardVertical(itemView, listener, longClickListener);
	}

	@Override
	public void onViewRecycled(PromoAppCardVertical holder) {
	}

	@Override
	public int getItemCount() {
		return count;
	}
}
