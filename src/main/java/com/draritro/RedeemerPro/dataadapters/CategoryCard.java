/*
 * Holds one category row. setContentFromCollection writes the category string into the label,
 * stores it as the row's tag and forwards row clicks to the shared listener, which can read the
 * clicked category from v.getTag().
 */
package com.draritro.RedeemerPro.dataadapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.RedeemerPro.R;

public class CategoryCard extends RecyclerView.ViewHolder {
    private final TextView txtCategoryName;
    private View.OnClickListener listener;
    private View mainView;

    public CategoryCard(View itemView, View.OnClickListener listener) {
        super(itemView);
        txtCategoryName = itemView.findViewById(R.id.txtCategoryName);
        this.listener = listener;
        this.mainView = itemView;
    }

    public void setContentFromCollection(String content) {
        txtCategoryName.setText(content);
        mainView.setTag(content);
        // With a null listener, no click handler is set on the row here.
        if (listener != null) {
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
    }
}
