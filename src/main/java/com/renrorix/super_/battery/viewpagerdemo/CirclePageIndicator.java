/*
 * Draws one circle for each page of the attached ViewPager's adapter, centred horizontally and
 * spaced three radii apart. The current page uses the fill paint and the others use the page
 * paint, with an optional outline. setViewPager registers the indicator as a page change listener,
 * so selecting a page invalidates it and the next onDraw moves the filled circle.
 */
package com.renrorix.super_.battery.viewpagerdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per page of its pager, the current page's circle filled.
 */
public class CirclePageIndicator extends View implements BatteryPageChangeListener {
    private ViewPager viewPager;
    /**
     * Starts at 0, so no circles are visible until setRadius is called.
     */
    private float radius;
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paint's default stroke width is 0, which onDraw takes to mean no outline.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The pager must be non-null; each call adds this listener again.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a pager with an adapter is attached.
        if (viewPager == null || viewPager.getAdapter() == null)
            return;
        int count = viewPager.getAdapter().getCount();
        // The first centre is chosen so the row is centred: width 200, radius 10 and 3 pages give
        // (200 - 30 * 2) / 2 = 70, so the centres are 70, 100 and 130.
        float x = (getWidth() - radius * 3 * (count - 1)) / 2;
        for (int i = 0; i < count; i++, x += radius * 3) {
            // getHeight() / 2 is integer division, so an odd height drops half a pixel.
            canvas.drawCircle(x, getHeight() / 2, radius, i == viewPager.getCurrentItem() ? fillPaint : pagePaint);
            // The outline is drawn over each circle only when a positive stroke width has been
            // set.
            if (strokePaint.getStrokeWidth() > 0)
                canvas.drawCircle(x, getHeight() / 2, radius, strokePaint);
        }
    }

    /**
     * Scroll offsets are ignored, so the filled circle jumps on selection instead of sliding.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
