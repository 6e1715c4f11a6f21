// Stand-in for the MagicIndicator library, which no registry here serves: the indicator type.
package net.lucode.hackware.magicindicator;

import android.graphics.Rect;

import java.util.List;

/**
 * Drawn behind the titles; told where they lie and how far the pager has scrolled.
 */
public interface PagerIndicator {
    void onTitleBoundsChanged(List<Rect> bounds);

    void onPageScrolled(int position, float offset);
}
