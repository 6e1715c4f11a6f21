/*
 * Fills promoapp_card rows with DummyPromoAppCard holders, one for each position below the count
 * given at construction. The constructor takes the Resources from the Context once and hands them
 * to each bind, where the card reads its claim label.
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

public class DummyPromoAppAdapter extends RecyclerView.Adapter {
    private final List<AppSalesMaster> content;
    /**
     * This must be at most content.size(), because each position below it is passed to
     * content.get.
     */
    private final int count;
    private Context context;
    private Resources res;

    public DummyPromoAppAdapter(List<AppSalesMaster> content, int count, Context context) {
        this.content = content;
        this.count = count;
        this.context = context;
        res = context.getResources();
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public DummyPromoAppCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.promoapp_card, parent, false);
        return new DummyPromoAppCard(v);
    }

    /**
     * The cast relies on onCreateViewHolder returning only DummyPromoAppCard.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((DummyPromoAppCard) holder, position);
    }

    public void onBindViewHolder(DummyPromoAppCard holder, int position) {
        holder.setContentFromPromoApp(content.get(position), position, res);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        onViewRecycled((DummyPromoAppCard) holder);
    }

    public void onViewRecycled(DummyPromoAppCard holder) {

    }
}
