/*
 * A single-line, centred page title for the magicindicator pager indicator. setSelectionFraction
 * blends the text colour from normal to selected and scales the view from 0.8 to full size. The
 * last fraction is kept, so changing either colour re-applies the blend at the current position.
 */
package com.draritro.RedeemerPro.widgets;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.PagerTitleView;

/**
 * A page title whose colour moves from the normal to the selected colour, and which grows a
 * little, as its page becomes the selected one.
 */
public class ScaleTransitionPagerTitleView extends AppCompatTextView implements PagerTitleView {

    private static final float MIN_SCALE = 0.8f;
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private int normalColor;
    private int selectedColor;
    private float fraction;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        // 12 dp converted to pixels for the left and right padding; at density 2 this gives 24 px
        // on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // Starts unselected at 0.8 scale. Both colours are still 0 at this point, so the text
        // stays transparent until they are set.
        setSelectionFraction(0);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setSelectionFraction(fraction);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        setSelectionFraction(fraction);
    }

    @Override
    public void setSelectionFraction(float fraction) {
        this.fraction = fraction;
        // ArgbEvaluator blends each ARGB channel in proportion to the fraction: 0 gives
        // normalColor and 1 gives selectedColor.
        setTextColor((Integer) evaluator.evaluate(fraction, normalColor, selectedColor));
        // Linear in the fraction: 0 gives 0.8, 0.5 gives 0.9 and 1 gives 1.0.
        float scale = MIN_SCALE + (1 - MIN_SCALE) * fraction;
        setScaleX(scale);
        setScaleY(scale);
    }
}
