// Working replacement for the WaveLoadingView library: a wave filled to the progress percent with a centre title.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a still wave across a plain rectangle and passes the XML attributes only to the base view
 * in this stub, unlike the WaveLoadingView library, which animates the wave, reads its own styled
 * attributes and draws a circle by default.
 */
public class WaveLoadingView extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private String centerTitle = "";
    private int progressValue;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(0xFF43A047);
        textPaint.setColor(0xFF212121);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(28 * getResources().getDisplayMetrics().scaledDensity);
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void setProgressValue(int progress) {
        progressValue = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float level = h - h * progressValue / 100f;
        canvas.drawColor(0xFFE8F5E9);
        wavePath.reset();
        wavePath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4)
            wavePath.lineTo(x, level + h / 30f * (float) Math.sin(2 * Math.PI * x / w));
        wavePath.lineTo(w, h);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.drawText(centerTitle, w / 2f, (h - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
    }
}
