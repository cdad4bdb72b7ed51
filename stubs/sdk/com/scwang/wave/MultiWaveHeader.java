// Stand-in for MultiWaveHeader (com.scwang.wave:MultiWaveHeader), which no registry serves: draws
// moving waves filled up to the progress height, with a vertical gradient from the start colour to
// the close colour.
package com.scwang.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Animated wave fill. Each wave line is "offsetX,offsetY,scaleX,scaleY,velocity" (dp, dp, -, -, dp/s).
 */
public class MultiWaveHeader extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final List<float[]> waves = new ArrayList<>();
    private int startColor = 0xFF00BBFF;
    private int closeColor = 0xFF00BBFF;
    private float progress = 1f;
    private boolean running;
    private long startTime;

    public MultiWaveHeader(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, which reads its own layout attributes for colours, progress and waves,
     * this stub passes attrs only to View, so those values come only from the setters and the
     * defaults here.
     */
    public MultiWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAlpha(115);
        setWaves("70,25,1.4,1.4,-26\n100,5,1.4,1.2,15\n420,0,1.15,1,-10");
    }

    public void setStartColorId(int colorId) {
        startColor = ContextCompat.getColor(getContext(), colorId);
        invalidate();
    }

    public void setCloseColorId(int colorId) {
        closeColor = ContextCompat.getColor(getContext(), colorId);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setWaves(String waveLines) {
        waves.clear();
        for (String line : waveLines.split("\\s+")) {
            String[] parts = line.split(",");
            float[] w = new float[5];
            for (int i = 0; i < 5; i++) {
                w[i] = Float.parseFloat(parts[i].trim());
            }
            waves.add(w);
        }
        invalidate();
    }

    public void start() {
        running = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float dp = getResources().getDisplayMetrics().density;
        float top = height * (1 - progress);
        float amplitude = 25 * dp;
        float seconds = running ? (SystemClock.uptimeMillis() - startTime) / 1000f : 0;
        // The gradient here always runs from top to bottom, whereas the library lets the gradient
        // angle be set.
        paint.setShader(new LinearGradient(0, top, 0, height, startColor, closeColor, Shader.TileMode.CLAMP));
        for (float[] w : waves) {
            float shift = (w[0] + w[4] * seconds) * dp;
            float length = Math.max(1, width * w[2]);
            path.reset();
            path.moveTo(0, height);
            for (int x = 0; x <= width; x += 4) {
                double phase = 2 * Math.PI * (x + shift) / length;
                path.lineTo(x, top + w[1] * dp + amplitude * w[3] * (float) (1 - Math.cos(phase)) / 2);
            }
            path.lineTo(width, height);
            path.close();
            canvas.drawPath(path, paint);
        }
        if (running) {
            postInvalidateOnAnimation();
        }
    }
}
