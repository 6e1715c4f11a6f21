/*
 * Adapts a list of AppSalesMaster records into AppSaleCard rows inflated from appsales_card. The
 * row count comes from the count given at construction, not from the list. Each bind hands the
 * card its record, its position and the stored Context. Both listeners are passed into every card,
 * and the click listener is also set on each row's root view.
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

public class AppSalesAdapter extends RecyclerView.Adapter {
    private final List<AppSalesMaster> content;
    /**
     * This must not exceed content.size(): a larger count makes onBindViewHolder call content.get
     * past the end, which throws IndexOutOfBoundsException.
     */
    private final int count;
    private final View.OnClickListener listener;
    private final View.OnLongClickListener longClickListener;
    private final Context mContext;

    public AppSalesAdapter(List<AppSalesMaster> content, int count, View.OnClickListener listener,
                           Context context,
                           View.OnLongClickListener longClickListener) {
        this.content = content;
        this.count = count;
        this.listener = listener;
        this.longClickListener = longClickListener;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public AppSaleCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.appsales_card, parent, false);
        // A click on the row's root reaches the listener with the root view as its argument. A
        // click on the icon passes the icon instead, which is tagged with the record.
        if (listener != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
            });
        }
        return new AppSaleCard(v, listener, longClickListener);
    }

    /**
     * The raw Adapter type declares this signature. The cast holds because onCreateViewHolder
     * creates only AppSaleCard instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((AppSaleCard) holder, position);
    }

    public void onBindViewHolder(AppSaleCard holder, int position) {
        holder.setContentFromPromoApp(content.get(position), position, mContext);
    }

    public List<AppSalesMaster> getAllApps() {
        return content;
    }

    public AppSalesMaster getCurrentApp(int position) {
        return content.get(position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        onViewRecycled((AppSaleCard) holder);
    }

    /**
     * No cleanup happens on recycle; the next bind rewrites the fields the card sets.
     */
    public void onViewRecycled(AppSaleCard holder) {

    }
}
