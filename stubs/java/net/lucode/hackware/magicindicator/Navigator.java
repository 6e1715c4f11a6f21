// Stand-in for the MagicIndicator library, which no registry here serves: the navigator.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one title view per page in a scrolling row, with the indicator drawn behind them, and
 * keeps the selected title in the middle. With skim-over, titles passed while scrolling keep their
 * state and only a selection changes them.
 */
public class Navigator extends HorizontalScrollView {

    private final FrameLayout row;
    private final LinearLayout titles;
    private PagerIndicator indicator;
    private boolean skimOver;
    private int leftPadding;
    private int rightPadding;
    private int position;
    private float offset;

    public Navigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        row = new FrameLayout(context);
        titles = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        row.removeAllViews();
        titles.removeAllViews();
        titles.setPadding(leftPadding, 0, rightPadding, 0);
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            row.addView((View) indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.addView((View) adapter.getTitleView(getContext(), i),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        row.addView(titles, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        onPageSelected(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (indicator != null) {
            List<Rect> bounds = new ArrayList<>();
            for (int i = 0; i < titles.getChildCount(); i++) {
                View title = titles.getChildAt(i);
                bounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
            }
            indicator.onTitleBoundsChanged(bounds);
        }
        onPageScrolled(position, offset);
    }

    public void onPageScrolled(int position, float offset) {
        this.position = position;
        this.offset = offset;
        if (indicator != null) {
            indicator.onPageScrolled(position, offset);
        }
        int count = titles.getChildCount();
        if (position >= count) {
            return;
        }
        if (!skimOver) {
            for (int i = 0; i < count; i++) {
                ((PagerTitleView) titles.getChildAt(i)).setSelectionFraction(i == position ? 1 - offset : i == position + 1 ? offset : 0);
            }
        }
        View from = titles.getChildAt(position);
        View to = position + 1 < count ? titles.getChildAt(position + 1) : from;
        float center = (from.getLeft() + from.getRight()) / 2f + ((to.getLeft() + to.getRight()) / 2f - (from.getLeft() + from.getRight()) / 2f) * offset;
        scrollTo((int) (center - getWidth() / 2f), 0);
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < titles.getChildCount(); i++) {
            ((PagerTitleView) titles.getChildAt(i)).setSelectionFraction(i == position ? 1 : 0);
        }
        onPageScrolled(position, 0);
    }
}
