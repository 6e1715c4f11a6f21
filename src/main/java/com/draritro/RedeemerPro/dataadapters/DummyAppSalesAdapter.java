/*
 * Works like AppSalesAdapter but without listeners. Rows are DummyAppSaleCard holders inflated
 * from appsales_card, the row count is the count given at construction, and each bind passes the
 * record at that position to the card. getAllApps and getCurrentApp return the backing list and
 * its elements directly.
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

public class DummyAppSalesAdapter extends RecyclerView.Adapter {
    private final List<AppSalesMaster> content;
    /**
     * This must not exceed content.size(); binding a position at or past the end of the list
     * throws IndexOutOfBoundsException.
     */
    private final int count;
    private final Context mContext;

    public DummyAppSalesAdapter(List<AppSalesMaster> content, int count,
                                Context context) {
        this.content = content;
        this.count = count;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public DummyAppSaleCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.appsales_card, parent, false);
        return new DummyAppSaleCard(v);
    }

    /**
     * The cast is valid because onCreateViewHolder creates only DummyAppSaleCard.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((DummyAppSaleCard) holder, position);
    }

    public void onBindViewHolder(DummyAppSaleCard holder, int position) {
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
        onViewRecycled((DummyAppSaleCard) holder);
    }

    /**
     * Nothing is released on recycle; the next bind rewrites the fields the card sets.
     */
    public void onViewRecycled(DummyAppSaleCard holder) {

    }
}
