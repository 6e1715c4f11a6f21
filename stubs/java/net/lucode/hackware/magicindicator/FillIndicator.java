// Stand-in for the MagicIndicator library, which no registry here serves: a fill-colour indicator.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a rounded box behind the selected title, sliding between titles as the pager scrolls.
 */
public class FillIndicator extends View implements PagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private List<Rect> bounds = new ArrayList<>();
    private int position;
    private float offset;

    public FillIndicator(Context context) {
        super(context);
    }

    public void setFillColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void onTitleBoundsChanged(List<Rect> bounds) {
        this.bounds = bounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (position >= bounds.size()) {
            return;
        }
        Rect from = bounds.get(position);
        Rect to = position + 1 < bounds.size() ? bounds.get(position + 1) : from;
        float inset = getHeight() / 6f;
        box.set(from.left + (to.left - from.left) * offset, inset,
                from.right + (to.right - from.right) * offset, getHeight() - inset);
        canvas.drawRoundRect(box, box.height() / 2, box.height() / 2, paint);
    }
}
