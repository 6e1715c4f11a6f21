package com.draritro.RedeemerPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.RedeemerPro.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {

    @Test
    public void opensWithItsFourSectionsAndTheCategoryRow() throws Exception {
        addApp("Promo One", context.getString(R.string.string_promocodeapps), "true", 0);
        addApp("Free One", context.getString(R.string.string_onsaleforfree), "false", 0);
        addApp("Cut One", context.getString(R.string.string_discountapp), "false", 0);
        addApp("Pick One", context.getString(R.string.string_recommendedapps), "false", 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        await(() -> activity.findViewById(R.id.recyclerViewTop4).getVisibility() == View.VISIBLE);

        View root = activity.getWindow().getDecorView();
        int[] lists = {R.id.recyclerViewTop, R.id.recyclerViewTop2, R.id.recyclerViewTop3, R.id.recyclerViewTop4};
        String[] names = {"Promo One", "Free One", "Cut One", "Pick One"};
        for (int i = 0; i < lists.length; i++) {
            RecyclerView list = activity.findViewById(lists[i]);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(names[i], texts(list, R.id.txtAppName).get(0));
        }
        assertEquals("All", texts(activity.findViewById(R.id.recyclerViewCategories), R.id.txtCategoryName).get(0));
        assertTrue(texts(root, R.id.txtCategoryName).contains(context.getString(R.string.string_appoftheday)));
    }
}
