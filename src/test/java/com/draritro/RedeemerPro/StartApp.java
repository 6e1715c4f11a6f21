/*
 * Opens MainActivity, brings the network up and waits until the recyclerViewTop4 list is shown. It
 * then walks the column that holds recyclerViewTop and prints each section header, followed by the
 * app or category names of each visible list. Finally it draws the whole window into a bitmap and
 * writes that bitmap out as a PNG.
 */
package com.draritro.RedeemerPro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.RedeemerPro.activities.MainActivity;
import com.draritro.RedeemerPro.backend.AppSalesMaster;
import com.draritro.RedeemerPro.dataadapters.AppSalesAdapter;
import com.draritro.RedeemerPro.dataadapters.PromoAppAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start here (scripts/start.sh): MainActivity under Robolectric, its host, on the
 * manifest's Application, while the update job fills the store from the local Parse server.
 * Prints what the home screen shows and saves it as target/home.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before the network comes up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        networkUp();
        await(() -> activity.findViewById(R.id.recyclerViewTop4).getVisibility() == View.VISIBLE);
        System.out.println("\n" + AppSalesMaster.getTotalCountApps(context) + " apps in the store. The home screen shows:");
        // Headers and lists are read as siblings under recyclerViewTop's parent, so a section
        // placed anywhere else is not printed.
        ViewGroup sections = (ViewGroup) activity.findViewById(R.id.recyclerViewTop).getParent();
        for (int i = 0; i < sections.getChildCount(); i++) {
            View child = sections.getChildAt(i);
            // RecyclerView is itself a ViewGroup, so it is excluded here to keep lists from being
            // read as headers. A header is any other group whose first child is a TextView.
            if (child instanceof ViewGroup && !(child instanceof RecyclerView) && ((ViewGroup) child).getChildAt(0) instanceof TextView) {
                System.out.println("== " + ((TextView) ((ViewGroup) child).getChildAt(0)).getText());
            } else if (child instanceof RecyclerView && child.getVisibility() == View.VISIBLE) {
                System.out.println("   " + names((RecyclerView) child));
            } else if (child.getId() == R.id.txtSeeAllHighlights) {
                System.out.println("== " + ((TextView) child).getText());
            }
        }
        View root = activity.getWindow().getDecorView();
        // The size is the laid-out decor view's, which comes from the 411x1400dp screen set in
        // Config. A zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/home.png\n");
    }

    /**
     * Takes names from the adapter's whole app list, so rows scrolled off screen still count. Any
     * other adapter falls back to the txtCategoryName texts that texts collects from the list.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        List<AppSalesMaster> apps = list.getAdapter() instanceof AppSalesAdapter ? ((AppSalesAdapter) list.getAdapter()).getAllApps()
                : list.getAdapter() instanceof PromoAppAdapter ? ((PromoAppAdapter) list.getAdapter()).getAllApps() : null;
        if (apps == null) {
            return texts(list, R.id.txtCategoryName);
        }
        for (AppSalesMaster app : apps) {
            names.add(app.getAppname());
        }
        return names;
    }
}
