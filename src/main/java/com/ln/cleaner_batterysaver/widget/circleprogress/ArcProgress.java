/*
 * Draws a progress gauge as an open arc. The gauge is a light gray track of 270 degrees that
 * starts at 135 degrees (lower left, since canvas angles run clockwise from three o'clock), with a
 * green arc on top whose sweep is the progress share of those 270 degrees. setProgress stores the
 * value and invalidates, so the next onDraw repaints with it.
 */
package com.ln.cleaner_batterysaver.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open arc of 270 degrees, filled for progress 0 to 100.
 */
public class ArcProgress extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int progress;

	public ArcProgress(Context context) {
		this(context, null);
	}

	public ArcProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the shorter side, so a view 240 px wide and 300 px tall gets
		// a 20 px stroke.
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		paint.setStrokeWidth(stroke);
		// Insetting the oval by a full stroke width keeps the thick round-capped line inside the
		// view bounds.
		rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(rect, 135, 270, false, paint);
		paint.setColor(Color.rgb(76, 175, 80));
		// The sweep is computed in float as 270 * progress / 100, so a progress of 50 gives 135
		// degrees; progress is not clamped to 0..100.
		canvas.drawArc(rect, 135, 270 * progress / 100f, false, paint);
	}
}
