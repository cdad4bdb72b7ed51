/*
 * Draws a gauge shaped like the top half of an oval, with a label and a large percentage. onDraw
 * paints an opaque background, then a fixed track arc, then a progress arc scaled from 0–100 to
 * 0–170 degrees. It then centres the ambient-light string resource and the value, and puts a
 * percent sign to the right of the value. setProgress stores the value and a placeholder flag and
 * redraws. While placeholder is set, dashes replace the number and the unit is empty.
 */
package com.dalsatro.bt2000_app.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.dalsatro.bt2000_app.R;

public class HalfCircleProgress extends View {
    /**
     * One stroke width of inset on each side keeps the arc's stroke inside the view.
     */
    private final float strokeWidth = ConvertUtils.dp2px(6);

    private int warnColor = Color.parseColor("#d60735");
    private int normalTextColor = Color.parseColor("#ffffff");
    private int backgroundColor = Color.parseColor("#1d2137");
    private int trackColor = Color.parseColor("#4a4d5f");
    private int progressColor = Color.parseColor("#348fe2");

    private Paint arcPaint;
    private Paint labelPaint;
    private Paint valuePaint;

    private int progress;
    /**
     * Starts true, so dashes show until setProgress passes false.
     */
    private boolean placeholder = true;

    public HalfCircleProgress(Context context) {
        super(context);
        initPaints();
    }

    public HalfCircleProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        setBackgroundColor(Color.TRANSPARENT);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setDither(true);
        arcPaint.setStrokeWidth(strokeWidth);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#ccffffff"));
        labelPaint.setTextSize(ConvertUtils.dp2px(16));

        // Copies the label colour. onDraw changes its size, weight and colour on each draw.
        valuePaint = new Paint(labelPaint);
        valuePaint.setTextSize(ConvertUtils.dp2px(30));
    }

    public void setProgress(@IntRange(from = 0, to = 100) int progress, boolean placeholder){
        this.progress = progress;
        this.placeholder = placeholder;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);

        // The oval is twice the view's height, so its centre lies on the view's bottom edge and
        // only its top half is visible. Example: height 200 gives an oval whose bottom is 400
        // minus the stroke width.
        RectF rectF = new RectF(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth, getMeasuredHeight() * 2 - strokeWidth);
        arcPaint.setColor(trackColor);
        // Angles run clockwise from three o'clock. 185 to 355 degrees is the upper half, less 5
        // degrees at each end.
        canvas.drawArc(rectF, 185, 170, false, arcPaint);
        arcPaint.setColor(progressColor);
        // 1.7 degrees per percent, so 100 fills the 170-degree track and 50 draws 85 degrees.
        canvas.drawArc(rectF, 185, progress * 1.7f, false, arcPaint);

        String label = getResources().getString(R.string.ambient_light);
        float labelWidth = labelPaint.measureText(label);
        // Both text baselines are fractions of the oval's bottom, which is almost twice the view's
        // height. The label sits near 40% of the height, the value near 80%.
        canvas.drawText(label, (getMeasuredWidth() - labelWidth) / 2, rectF.bottom * 0.2f, labelPaint);

        // The colour depends on progress even in placeholder mode, so dashes for a progress below
        // 60 use the warning colour.
        valuePaint.setColor(progress < 60 ? warnColor : normalTextColor);
        valuePaint.setTextSize(ConvertUtils.sp2px(60));
        valuePaint.setFakeBoldText(true);

        String value = placeholder ? "- -" : String.valueOf(progress);
        float valueWidth = valuePaint.measureText(value);
        canvas.drawText(value, (getMeasuredWidth() - valueWidth) / 2, rectF.bottom * 0.4f + ConvertUtils.dp2px(10), valuePaint);

        String unit = placeholder ? "" : "%";
        valuePaint.setTextSize(ConvertUtils.sp2px(30));
        valuePaint.setFakeBoldText(false);
        // The unit starts 10 dp past the right edge of the centred value. The paint was resized to
        // 30 sp just before, so the value size must be set again at the start of each draw, which
        // the code does.
        canvas.drawText(unit, (getMeasuredWidth() + valueWidth) / 2 + ConvertUtils.dp2px(10), rectF.bottom * 0.4f + ConvertUtils.dp2px(10), valuePaint);
    }
}
