/*
 * Supplies a RecyclerView with promoapp_card rows, one PromoAppCard for each AppSalesMaster. The
 * constructor caches the Context's Resources, and every bind passes them to the card for the
 * claim-label strings. The click listener is wired in two places: onCreateViewHolder forwards
 * clicks on the whole card, and each bind of the card forwards clicks on its claim view and icon.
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

public class PromoAppAdapter extends RecyclerView.Adapter<PromoAppCard> {

    private final List<AppSalesMaster> content;
    /**
     * This is the row count reported to the RecyclerView. It must not exceed content.size(),
     * because onBindViewHolder reads content.get(i) for every position below it. With a list of 10
     * and a count of 4, only the first four apps appear.
     */
    private final int count;
    private final View.OnClickListener listener;
    private final View.OnLongClickListener longClickListener;
    private Context context;
    private Resources res;

    public PromoAppAdapter(List<AppSalesMaster> content, int count, View.OnClickListener listener, Context context, View.OnLongClickListener longClickListener) {
        this.content = content;
        this.count = count;
        this.listener = listener;
        this.longClickListener = longClickListener;
        this.context = context;
        res = context.getResources();
    }

    public List<AppSalesMaster> getAllApps() {
        return content;
    }

    public AppSalesMaster getCurrentApp(int index) {
        return content.get(index);
    }

    @Override
    public void onBindViewHolder(PromoAppCard customViewHolder, int i) {
        customViewHolder.setContentFromPromoApp(content.get(i), i, res);
    }

    @Override
    public PromoAppCard onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.promoapp_card, viewGroup, false);
        // With no listener, the card root gets no click handler at all.
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
            });
        }
        return new PromoAppCard(itemView, listener, longClickListener);
    }

    @Override
    public void onViewRecycled(PromoAppCard holder) {
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
