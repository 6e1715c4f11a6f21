/*
 * Shows a list of category strings as CategoryCard rows inflated from category_card, each bound to
 * the string at its position. The item count is the count supplied at construction, and all cards
 * share one click listener.
 */
package com.draritro.RedeemerPro.dataadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.RedeemerPro.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {
    private final List<String> collections;
    /**
     * This must not exceed collections.size(), because every position below the count is read with
     * collections.get.
     */
    private final int count;
    private final View.OnClickListener listener;

    public CategoryAdapter(List<String> collections, int count, View.OnClickListener listener) {
        this.collections = collections;
        this.count = count;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public CategoryCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_card, parent, false);
        return new CategoryCard(v, listener);
    }

    /**
     * The cast holds because onCreateViewHolder returns only CategoryCard.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((CategoryCard) holder, position);
    }

    public void onBindViewHolder(CategoryCard holder, int position) {
        holder.setContentFromCollection(collections.get(position));
    }

    /**
     * Throws for any position outside the list.
     */
    public String getCategory(int position) {
        return collections.get(position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        onViewRecycled((CategoryCard) holder);
    }

    public void onViewRecycled(CategoryCard holder) {

    }
}
