/*
 * Supplies a RecyclerView with cards inflated from highlightapp_card_vertical, one for each
 * AppSalesMaster in the given list. onCreateViewHolder hands both listeners to each new
 * HighlightAppCardVertical, and onBindViewHolder passes it the app at that position along with the
 * stored Context.
 */
package com.draritro.RedeemerPro.dataadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.RedeemerPro.R;
import com.draritro.RedeemerPro.backend.AppSalesMaster;

import java.util.List;

public class HighlightedAppsAdapter extends RecyclerView.Adapter<HighlightAppCardVertical> {

	private final List<AppSalesMaster> content;
	/**
	 * This is the row count reported to the RecyclerView and is kept apart from the list size. It
	 * must not exceed content.size(), because binding position i reads content.get(i).
	 */
	private final int count;
	private final View.OnClickListener listener;
	private final View.OnLongClickListener longClickListener;
	private final Context mContext;



	public HighlightedAppsAdapter(List<AppSalesMaster> content, int count, View.OnClickListener listener, Context mContext, View.OnLongClickListener longClickListener) {
		this.content = content;
		this.count = count;
		this.listener = listener;
		this.longClickListener = longClickListener;
		this.mContext = mContext;
	}

	/**
	 * Returns the same list the adapter binds from, not a copy.
	 */
	public List<AppSalesMaster> getAllApps() {
		return content;
	}

	public AppSalesMaster getCurrentApp(int index) {
		return content.get(index);
	}

	@Override
	public void onBindViewHolder(HighlightAppCardVertical customViewHolder, int i) {
		customViewHolder.setContentFromPromoApp(content.get(i), i, mContext);
	}

	@Override
	public HighlightAppCardVertical onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		View itemView = inflater.inflate(R.layout.highlightapp_card_vertical, viewGroup, false);
		return new HighlightAppCardVertical(itemView, listener, longClickListener);
	}

	@Override
	public void onViewRecycled(HighlightAppCardVertical holder) {
	}

	@Override
	public int getItemCount() {
		return count;
	}

}
