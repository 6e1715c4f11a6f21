/*
 * Styles an ArrayAdapter of strings for a spinner with a bold font bundled in the assets. The
 * theme flag is read once from mainApp.preferences at construction, so a theme change reaches only
 * adapters created afterwards.
 */
package com.draritro.RedeemerPro.dataadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draritro.RedeemerPro.mainApp;

import java.util.List;

public class CategorySpinnerAdapter extends ArrayAdapter<String> {
    Typeface font;
    boolean isDarkTheme = false;

    public CategorySpinnerAdapter(Context context, int textViewResourceId,
                                  List<String> objects) {
        // textViewResourceId must inflate a TextView root, because getView and getDropDownView
        // both cast the returned view to TextView.
        super(context, textViewResourceId, objects);
        font = Typeface.createFromAsset(context.getResources()
                .getAssets(), "fonts/caviar_dreams_bold.ttf");
        isDarkTheme = mainApp.preferences.getBoolean("key_dark_theme",false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) super.getDropDownView(position, convertView,
                parent);
        v.setTypeface(font);
        // Only the light theme forces a white background and black text in the drop-down list; the
        // dark theme keeps the layout's own colours.
        if(!isDarkTheme){
            v.setBackgroundColor(Color.WHITE);
            v.setTextColor(Color.BLACK);
        }
        return v;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) super.getView(position, convertView, parent);
        v.setTypeface(font);
        // The closed spinner uses white text in both themes.
        v.setTextColor(Color.WHITE);
        return v;
    }
}
