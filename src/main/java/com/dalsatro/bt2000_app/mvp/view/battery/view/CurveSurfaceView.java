/*
 * Renders a battery voltage curve over a time axis on a SurfaceView, drawing straight into the
 * surface through lockCanvas rather than onDraw. Callers pass points and a start time to
 * drawChart, which stores them even while no surface exists. surfaceChanged then recomputes the
 * geometry and redraws the stored data, so data that arrives before the surface is drawn once it
 * appears. Point indexes map to x over a 300-index width. Voltages map to y through a piecewise
 * scale that stretches 11 to 13 V, and the area under the curve gets a gradient topped at the
 * highest voltage.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.blankj.utilcode.util.ConvertUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.model.VoltPoint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class  CurveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private Paint linePaint;
    private Paint textPaint;
    private Paint fillPaint;
    private Path curvePath;
    private Path fillPath;

    /**
     * Zero at construction because nothing is measured yet; the real height comes from
     * surfaceChanged.
     */
    private int viewHeight = getMeasuredHeight();

    // 时间标签
    private String[] timeLabels;
    private long startTime;

    // 数据
    private List<VoltPoint> points;

    //数据总量
    private int indexCount ;

    /**
     * xStep is the pixel distance between time labels and indexScale the pixels per point index;
     * both are set in surfaceChanged.
     */
    private float xStep;
    private float indexScale;
    private float topSpace;
    private float bottomSpace;
    private float labelWidth;
    private float padding;

    // 设置渐变色数组
    private int[] gradientColors;

    private int defaultWidth;
    private int defaultHeight;
    /**
     * Set and cleared by the surface callbacks; drawChart draws nothing while it is false.
     */
    private boolean surfaceReady;   //surface 是否已经创建 & 销毁

    public CurveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化holder并设置回调
        holder=getHolder();
        // The translucent format, together with the CLEAR fill in drawChart, lets whatever lies
        // behind the surface show through the empty parts of the chart.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);

        // 初始化画笔
        init(context);
    }

    private void init(Context context) {
        // Point indexes 0 to 300 span the plot width, through indexScale.
        indexCount = 300;
        defaultWidth = ConvertUtils.dp2px(300);
        defaultHeight = ConvertUtils.dp2px(200);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(context.getResources().getColor(R.color.bm_line_color_light));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ConvertUtils.sp2px(10));
        textPaint.setColor(Color.parseColor("#66ffffff"));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        curvePath = new Path();
        fillPath = new Path();

        timeLabels = new String[6];


        topSpace = bottomSpace = textPaint.getTextSize();
        // The left strip is the width of the longest voltage label; x positions of both labels and
        // points start after it plus padding.
        labelWidth = textPaint.measureText("18.0v");
        padding = ConvertUtils.dp2px(3);


        startTime = System.currentTimeMillis() + 500;

        startTime = 1000L * startTime / 1000L;


        // 设置渐变色数组
        gradientColors = new int[]{ Color.parseColor("#000ba573"),Color.parseColor("#110ba573")
        ,Color.parseColor("#220ba573"),Color.parseColor("#330ba573"),Color.parseColor("#440ba573")
                ,Color.parseColor("#550ba573"),Color.parseColor("#770ba573")};
    }

    /**
     * Splits the plot height, less the top and bottom strips and both paddings, into four equal
     * bands. 9 to 11 V fills the first band, 11 to 12 V and 12 to 13 V take one band each, and 13
     * to 15 V the last, so each volt between 11 and 13 is drawn twice as tall. Below 9 V pins to
     * the bottom, and 15 V and above to the top. Example: 12.5 V lies 12.5 − 12 + 2 = 2.5 bands
     * above the bottom.
     */
    private float voltageToY(float voltage) {
        if (voltage < 9) {
            return viewHeight - bottomSpace - padding;
        } else if (voltage < 11) {
            return viewHeight - bottomSpace - padding - ((viewHeight - topSpace - bottomSpace - 2 * padding) / 4) * (voltage - 9) / 2;
        } else if (voltage < 12) {
            return viewHeight - bottomSpace - padding - ((viewHeight - topSpace - bottomSpace - 2 * padding) / 4) * (voltage - 11 + 1);
        } else if (voltage < 13) {
            return viewHeight - bottomSpace - padding - ((viewHeight - topSpace - bottomSpace - 2 * padding) / 4) * (voltage - 12 + 2);
        } else if (voltage < 15) {
            return viewHeight - bottomSpace - padding - ((viewHeight - topSpace - bottomSpace - 2 * padding) / 4) * (3 + (voltage - 13) / 2);
        } else {
            return topSpace + padding;
        }
    }

    /**
     * 绘制时间刻度
     * @param canvas 画布
     */
    private void drawTimeLabels(Canvas canvas) {
        //x 轴文字
        for (int i = 0; i < timeLabels.length; i++) {
            // Labels are centre-aligned, so the first moves right and the last left by half their
            // width to stay inside the view; baselines sit on the view's bottom edge.
            if (i == 0) {
                canvas.drawText(timeLabels[i], labelWidth + padding + i * xStep + textPaint.measureText(timeLabels[i]) / 2, viewHeight, textPaint);
            } else if (i == timeLabels.length - 1) {
                canvas.drawText(timeLabels[i], labelWidth + padding + i * xStep - textPaint.measureText(timeLabels[i]) / 2, viewHeight, textPaint);
            } else {
                canvas.drawText(timeLabels[i], labelWidth + padding + i * xStep, viewHeight, textPaint);

            }
        }

    }


    /**
     * 设置渐变色
     * @param paint 操作画笔
     * @param colors 颜色数组
     */
    private void setGradient(Paint paint, int[] colors, float maxVoltage) {
        // With more than two colours, stops are spaced 1 / n apart from 0, so for seven colours
        // the last stop is 6/7 and CLAMP holds the top colour from there up. The gradient runs
        // from the 9 V line to the y of maxVoltage, so the top colour lands at the curve's peak.
        if (colors != null && colors.length > 1) {
            float[] positions = new float[colors.length];
            float offset = 1f / colors.length;
            if (colors.length > 2) {
                for (int i = 0; i < colors.length; i++) {
                        positions[i] = offset * i;
                }
            } else {
                positions[0] = 0;
                positions[1] = 1;
            }
            paint.setShader(new LinearGradient(0, voltageToY(9)
                    , 0, voltageToY(maxVoltage), colors, positions, Shader.TileMode.CLAMP));
        } else if (paint.getShader() != null) {
            paint.setShader(null);
        }
    }

    // 重绘函数
    public synchronized void drawChart(List<VoltPoint> points, long startTime) {

        // Data is stored before the readiness check so that surfaceChanged can draw it later;
        // synchronized keeps two callers from drawing into the surface at once.
        this.startTime = startTime;
        this.points = points;

        if (!surfaceReady){
            return;
        }

        Canvas canvas = null;

        try {

            // If lockCanvas returns null, the first draw call throws, the catch logs it, and the
            // finally block skips unlocking.
            canvas = holder.lockCanvas();

            // 清空画布
            canvas.drawColor(getResources().getColor(R.color.clear), PorterDuff.Mode.CLEAR);

            // 绘制时间刻度
            if (startTime > 0) {
                SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getInstance();
                sdf.applyPattern("HH:mm");
                for (int i = 0; i < timeLabels.length; i++) {
                    // Labels are one minute apart: label i shows startTime + i × 60000 ms as HH:mm
                    // in the default time zone.
                    timeLabels[i] = sdf.format(startTime + 60000 * i);
                }
                drawTimeLabels(canvas);
            }

            // 重置路径
            curvePath.reset();
            fillPath.reset();

            // An empty or null list still posts the cleared canvas, because the return runs the
            // finally block, which unlocks and posts.
            if (points == null||points.size()==0) {
                canvas.drawPath(curvePath, linePaint);
                canvas.drawPath(fillPath, fillPaint);
                return;
            }

            // Highest voltage in the list, used as the top of the fill gradient.
            float maxVoltage = 0;

            for (int i = 0; i < points.size(); i++) {

                VoltPoint currentPoint = points.get(i);
                if (currentPoint.getVoltage() > maxVoltage) {
                    maxVoltage = points.get(i).getVoltage();
                }
                if (i == 0) {
                    // x = index × indexScale + labelWidth + padding; e.g. width 900 with
                    // labelWidth plus padding 39 gives indexScale 2.87, so index 150 lands at
                    // about 470 px.
                    curvePath.moveTo(currentPoint.getIndex() * indexScale + labelWidth + padding,
                            voltageToY(currentPoint.getVoltage()));
                    fillPath.moveTo(currentPoint.getIndex() * indexScale + labelWidth + padding,
                            voltageToY(currentPoint.getVoltage()));
                } else {
                    curvePath.lineTo(currentPoint.getIndex() * indexScale + labelWidth + padding,
                            voltageToY(currentPoint.getVoltage()));
                    fillPath.lineTo(currentPoint.getIndex() * indexScale + labelWidth + padding,
                            voltageToY(currentPoint.getVoltage()));

                }
            }

            // The fill path drops from the last point to the 9 V line, runs back under the first
            // point and closes, so the area between the curve and the plot bottom is filled.
            fillPath.lineTo(points.get(points.size() - 1).getIndex()*indexScale + labelWidth + padding, voltageToY(9));
            fillPath.lineTo(points.get(0).getIndex()*indexScale + labelWidth + padding, voltageToY(9));
            fillPath.close();

            setGradient(fillPaint, gradientColors, maxVoltage);

            // 绘制曲线
            canvas.drawPath(curvePath, linePaint);
            canvas.drawPath(fillPath, fillPaint);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }


    public List<VoltPoint> getPoints() {
        return points;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only wrap_content (AT_MOST) dimensions are replaced by the 300 × 200 dp defaults; exact
        // sizes keep what super.onMeasure set.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            //均指定为wrap_content
            setMeasuredDimension(defaultWidth, defaultHeight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //宽度指定为wrap_content
            setMeasuredDimension(defaultWidth, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //高度指定为wrap_content
            setMeasuredDimension(widthSize, defaultHeight);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        viewHeight = height;
        // Five gaps separate the six time labels; both values leave out the left label strip and
        // padding.
        xStep = (width - labelWidth - padding) / (timeLabels.length - 1);
        indexScale = (width - labelWidth - padding) / indexCount;

        // Redraws with the stored data, so a new size or a newly created surface shows the chart
        // at once.
        drawChart(getPoints(),getStartTime());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;

    }
}
