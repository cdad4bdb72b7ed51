package com.dalsatro.bt2000_app.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;

import com.blankj.utilcode.util.ConvertUtils;
import com.dalsatro.bt2000_app.R;

/**
 * Draws a 240-degree arc gauge with an open bottom. It paints a grey track from 150 degrees, then
 * covers it with one-degree slices, one per degree of progress. setProgress stores the value and
 * an active flag and redraws. Active switches the whole progress arc from the low colour to the
 * high colour. The attribute constructor reads progress, stroke width and two colours from the
 * SemicircleProgress styleable.
 */
public class SemicircleProgress extends View {
    private int progress = 60;
    /**
     * Degrees per percent: 240 degrees / 100.
     */
    private float scale = 2.4f;
    private int lowColor = Color.parseColor("#f84141");
    private int highColor = Color.parseColor("#6773e3");
    private int defaultColor = Color.parseColor("#0078D7");
    private int trackBgColor = Color.parseColor("#d1d1d1");

    private int primaryColor;
    private int secondaryColor;

    private Paint progressPaint;
    private Paint trackPaint;

    private float strokeWidth;
    private RectF arcRect;

    private boolean active;

    public SemicircleProgress(Context context) {
        super(context);
        initPaints();
    }

    public SemicircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ct = context.obtainStyledAttributes(attrs, R.styleable.SemicircleProgress);
        // Styleable indices: 0 is the progress, 1 and 2 are colours, and 3 is the stroke width,
        // with 2 dp as the fallback.
        primaryColor = ct.getColor(2, defaultColor);
        secondaryColor = ct.getColor(1, defaultColor);
        progress = ct.getInt(0, 0);
        strokeWidth = ct.getDimension(3, ConvertUtils.dp2px(2));
        ct.recycle();

        // strokeWidth must be read before initPaints copies it into both paints. The one-argument
        // constructor leaves it at 0, which Paint draws as a hairline.
        initPaints();
    }

    private void initPaints() {
        setBackgroundColor(Color.TRANSPARENT);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setDither(true);
        progressPaint.setStrokeWidth(strokeWidth);

        trackPaint = new Paint(progressPaint);
        trackPaint.setColor(trackBgColor);
    }

    public void setProgress(@IntRange(from = 0, to = 100) int progress, boolean active) {
        this.progress = progress;
        this.active = active;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = strokeWidth;
        // Only the top inset adds padding, and each side is inset by the stroke width.
        float top = strokeWidth + getPaddingTop();
        float right = getMeasuredWidth() - strokeWidth;
        float bottom = getMeasuredHeight() - strokeWidth;
        arcRect = new RectF(left, top, right, bottom);
        canvas.drawArc(arcRect, 150, 240, false, trackPaint);
        // Draws slices 0 through (int)(2.4 * progress). Example: progress 50 gives 121 slices from
        // 150 to 271 degrees, and 100 gives 241 slices ending at 391, which is 31 degrees.
        for (int i = 0; i <= (int) (scale * progress); i++) {
            progressPaint.setColor(active ? highColor : lowColor);
            canvas.drawArc(arcRect, 150 + i, 1, false, progressPaint);
        }
    }
}
