/*
 * Draws a voltage-over-time chart on a plain View: a labelled grid, a smoothed curve through the
 * stored points and a gradient fill beneath it. The constructor reads styling from XML attributes.
 * onSizeChanged fixes the plot bounds and the fill shader, and onDraw renders grid, curve and fill
 * from that geometry on each frame. Callers append data with setLineData, which also picks how
 * many seconds the x axis shows, and must call clearPoints to replace earlier data. Point x values
 * are seconds and y values are volts, mapped to pixels by scaleX and scaleY.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.dalsatro.bt2000_app.R;

import app.time.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class BMChart extends View {
    private Paint gridPaint;            //网格画笔
    private Paint textPaint;            //字体画笔
    private Paint linePaint;            //线画笔
    private Paint fillPaint;            //填充画笔

    private String[] xLabels;           //x轴坐标
    private String[] yLabels;           //y轴坐标

    private int gridColor;              //网格颜色
    private int lineColor;              //curve线条颜色
    private int textColor;              //字体颜色

    private float gridWidth;            //背景网格线宽
    private float lineWidth;            //曲线宽度
    private float textSize;             //字号

    /**
     * leftSpace is the width of the widest y label, measured in init; the y labels are centred
     * inside it.
     */
    private float leftSpace;            //左 padding
    private float topSpace;             //顶部 padding
    private float bottomTextSpace;      //底部文字留出的空间
    private float bottomMargin;         //底部留出的 margin

    private float leftMargin ;          //左侧留出的 margin

    /**
     * Data is appended in setLineData and only emptied by clearPoints.
     */
    private List<PointF> points = new ArrayList<>();   //线的数据
    private Path linePath = new Path();                //线的路径
    private Path fillPath = new Path();                //填充的路径

    private Context context;

    /**
     * Plot area including view padding; it is set in onSizeChanged and read by setFillColors and
     * drawFill, so neither may run before the first size change.
     */
    private RectF bounds;               //曲线边界

    private float chartHeight;          //view height
    private float chartWidth;           //view width

    public BMChart(Context context) {
        this(context, null);
    }

    public BMChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BMChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //读取参数
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BMChart);
        gridColor = attributes.getColor(R.styleable.BMChart_bm_grid_color, Color.parseColor("#66AFAFB0"));
        textColor = attributes.getColor(R.styleable.BMChart_bm_text_color, Color.parseColor("#556A73"));
        lineColor = attributes.getColor(R.styleable.BMChart_bm_line_color, Color.parseColor("#33a1ff"));

        // The fallbacks 1 and 2 are returned as given, so they are raw pixels, while the text size
        // fallback is converted from 10sp.
        gridWidth = attributes.getDimension(R.styleable.BMChart_bm_grid_width, 1);
        lineWidth = attributes.getDimension(R.styleable.BMChart_bm_line_width, 2);
        textSize = attributes.getDimension(R.styleable.BMChart_bm_text_size, ConvertUtils.sp2px(10));
        // The TypedArray is recycled before init, which reads only the fields copied out of it.
        attributes.recycle();

        init(context);
    }


    private void init(Context context) {

        this.context = context;

        //初始化坐标系
        xLabels = new String[]{"0s", "1s", "2s", "3s", "4s", "5s", "6s"};
        // Seven y labels at 3 V steps from 0 to 18 V; scaleY hard-codes that step and range, so
        // changing these labels also means changing scaleY.
        yLabels = new String[]{"0.0v", "3.0v", "6.0v", "9.0v", "12.0v", "15.0v", "18.0v"};

        //初始化参数
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(gridWidth);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);


        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The top and bottom strips are one text height each, so labels drawn at the plot edges
        // have room.
        topSpace = bottomTextSpace = textPaint.getTextSize();

        // Must run after textPaint gets its size, because getLeftSpace measures with it.
        leftSpace = getLeftSpace();
        leftMargin = bottomMargin = ConvertUtils.dp2px(5);

    }

    /**
     * Builds a vertical gradient from the plot bottom to its top with evenly spaced stops, except
     * the last stop, which is forced to 1 so the top colour reaches the upper edge; for six
     * colours the stops are 0, 1/6, 2/6, 3/6, 4/6 and 1. Two colours use stops 0 and 1; a null
     * array or a single colour removes any existing shader.
     */
    private void setFillColors(int[] colors) {
        if (colors != null && colors.length > 1) {
            float[] positions = new float[colors.length];
            float offset = 1f / colors.length;
            if (colors.length > 2) {
                for (int i = 0; i < colors.length; i++) {
                    if (i == colors.length - 1) {
                        positions[i] = 1f;
                    } else {
                        positions[i] = offset * i;
                    }
                }
            } else {
                positions[0] = 0;
                positions[1] = 1;
            }
            fillPaint.setShader(new LinearGradient(bounds.left, bounds.bottom
                    , bounds.left, bounds.top, colors, positions
                    , Shader.TileMode.CLAMP));
        } else if (fillPaint.getShader() != null) {
            fillPaint.setShader(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //运用了 padding 属性时。
        chartHeight = h - getPaddingTop() - getPaddingBottom();
        chartWidth = w - getPaddingLeft() - getPaddingRight();
        // The left edge skips the y-label strip and margin; the bottom edge sits above the x-label
        // strip and bottom margin, at the zero-volt y of scaleY plus the top padding.
        bounds = new RectF(leftSpace + leftMargin + getPaddingLeft(), topSpace+getPaddingTop(), getPaddingLeft()
                + chartWidth, chartHeight - bottomMargin - bottomTextSpace+getPaddingTop());

        int[] fillColorArray;
        // Fill colours follow the theme at the moment of the size change, so a theme switch takes
        // effect only on the next onSizeChanged.
        if (AppHelper.isDarkTheme()) {
            fillColorArray = new int[]{context.getResources().getColor(R.color.bm_fill_color1_dark),
                    context.getResources().getColor(R.color.bm_fill_color2_dark),
                    context.getResources().getColor(R.color.bm_fill_color3_dark),
                    context.getResources().getColor(R.color.bm_fill_color4_dark),
                    context.getResources().getColor(R.color.bm_fill_color5_dark),
                    context.getResources().getColor(R.color.bm_fill_color6_dark),
            };
        } else {
            fillColorArray = new int[]{context.getResources().getColor(R.color.bm_fill_color1_light),
                    context.getResources().getColor(R.color.bm_fill_color2_light),
                    context.getResources().getColor(R.color.bm_fill_color3_light),
                    context.getResources().getColor(R.color.bm_fill_color4_light),
                    context.getResources().getColor(R.color.bm_fill_color5_light),
                    context.getResources().getColor(R.color.bm_fill_color6_light),
            };
        }

        setFillColors(fillColorArray);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawXAxis(canvas);
        drawYAxis(canvas);
        drawCurve(canvas);
        // The fill is drawn after the curve, so it paints over the line.
        drawFill(canvas);
    }

    private void drawXAxis(Canvas canvas) {
        //绘制 x 坐标轴
        float step = (chartWidth - leftSpace - leftMargin) / (xLabels.length - 1);
        for (int i = 0; i < xLabels.length; i++) {
            // Text is centre-aligned, so the first label is shifted right and the last left by
            // half its width to keep both inside the plot; middle labels stay centred on their
            // grid line.
            if (i == 0) {
                canvas.drawText(xLabels[i], leftMargin + leftSpace + i * step + textPaint.measureText(xLabels[i]) / 2, chartHeight, textPaint);
            } else if (i == xLabels.length - 1) {
                canvas.drawText(xLabels[i], leftMargin + leftSpace + i * step - textPaint.measureText(xLabels[i]) / 2, chartHeight, textPaint);
            } else {
                canvas.drawText(xLabels[i], leftMargin + leftSpace + i * step, chartHeight, textPaint);

            }
            //绘制网格
            canvas.drawLine(leftMargin + leftSpace + i * step, topSpace, leftMargin + leftSpace + i * step, chartHeight - bottomTextSpace - bottomMargin, gridPaint);
        }
    }

    private void drawYAxis(Canvas canvas) {
        //绘制 y 坐标
        float step = (chartHeight - topSpace - bottomTextSpace - bottomMargin) / (yLabels.length - 1);
        //算上文字留出的空间，每一格所占距离
        for (int i = 0; i < yLabels.length; i++) {
            if (i == 0) {
                // The 0 V label sits with its baseline on the bottom grid line; the others move
                // down by half a text height so they sit roughly centred on their line. Labels are
                // centred at leftSpace / 2 because leftSpace is the widest label's width.
                canvas.drawText(yLabels[i], leftSpace / 2, chartHeight - bottomTextSpace - bottomMargin - i * step, textPaint);

            } else {
                canvas.drawText(yLabels[i], leftSpace / 2, chartHeight - bottomTextSpace / 2 - bottomMargin - i * step, textPaint);

            }
            //绘制网格线
            canvas.drawLine(leftMargin + leftSpace, chartHeight - bottomTextSpace - bottomMargin - i * step
                    , chartWidth, chartHeight - bottomTextSpace - bottomMargin - i * step, gridPaint);
        }
    }

    private void drawCurve(Canvas canvas) {
        linePath.reset();
        buildCurve(linePath);
        canvas.drawPath(linePath, linePaint);
    }

    private void drawFill(Canvas canvas) {
        fillPath.reset();
        buildCurve(fillPath);
        if (points != null && points.size() > 0) {
            fillPath.lineTo(scaleX(points.get(points.size() - 1).x), bounds.bottom);
            fillPath.lineTo(scaleX(points.get(0).x), bounds.bottom);
            fillPath.close();

        }
        canvas.drawPath(fillPath, fillPaint);
    }

    /**
     * Joins consecutive points with cubic segments whose two control points share the midpoint x,
     * the first at the start's height and the second at the end's. Each data point therefore gets
     * a flat tangent, and a segment never rises above or dips below its two end values. Fewer than
     * two points leave the path empty.
     */
    private void buildCurve(Path path) {
        //绘制曲线
        path.reset();
        for (int i = 0; i < points.size() - 1; i++) {

            PointF start = points.get(i);
            PointF end = points.get(i + 1);
            // moveTo runs only before the first segment; later segments continue from the previous
            // end point.
            if (path.isEmpty()) {
                path.moveTo(scaleX(start.x), scaleY(start.y));
            }

            float x1 = (start.x + end.x) / 2;
            float y1 = start.y;
            float x2 = x1;
            float y2 = end.y;

            path.cubicTo(scaleX(x1), scaleY(y1)
                    , scaleX(x2), scaleY(y2)
                    , scaleX(end.x), scaleY(end.y));
        }
    }


    /**
     * Maps seconds to pixels using the current label spacing; values at or below 0 pin to the left
     * plot edge and values above 6 pin to chartWidth. Example: step 90 and leftSpace plus
     * leftMargin 60 give x = 60 + 2.5 × 90 = 285 for 2.5 s.
     */
    private float scaleX(float pointX) {

        float step = (chartWidth - leftSpace - leftMargin) / (xLabels.length - 1);   //算上留出 x 坐标 padding 部分的宽度
        float x;

        if (pointX <= 0) {
            x = leftMargin + leftSpace;
        } else if (pointX <= 6) {
            x = leftMargin + leftSpace + pointX * step;
        } else {
            x = chartWidth;
        }
        return x;
    }

    /**
     * Maps volts linearly onto the six 3 V grid steps, clamped to the zero line at or below 0 V
     * and to topSpace above 18 V; for example, 12 V lies 12 / 3 = 4 steps above the zero line.
     */
    private float scaleY(float voltage) {
        //y 轴线性量化
        float step = (chartHeight - topSpace - bottomTextSpace - bottomMargin) / (yLabels.length - 1);
        float y;

        if (voltage <= 0) {
            y = chartHeight - bottomMargin - bottomTextSpace;
        } else if (voltage <= 18) {
            y = chartHeight - bottomMargin - bottomTextSpace - voltage / 3 * step;

        } else {
            y = topSpace;

        }
        return y;
    }

    /**
     * Returns the width of the y label with the most characters, taking the first one on a tie, so
     * with the default labels it measures "12.0v".
     */
    private float getLeftSpace() {
        if (xLabels == null || xLabels.length == 0) {
            return 0;
        }
        int maxIndex = 0;
        float maxNum = 0;
        for (int i = 0; i < yLabels.length; i++) {
            if (yLabels[i].length() > maxNum) {
                maxNum = yLabels[i].length();
                maxIndex = i;
            }
        }
        return textPaint.measureText(yLabels[maxIndex]);
    }


    /**
     * Empties the data without invalidating, so the old curve stays on screen until the next
     * redraw.
     */
    public void clearPoints() {
        this.points.clear();
    }



    /**
     * Chooses the number of x labels from the size of the incoming list alone: up to 100 points
     * gives "0s" and "1s", each further 100 adds one second, and more than 500 points or an empty
     * list gives "0s" to "6s". For example, 250 points give four labels. The points are appended
     * to any already stored, and postInvalidate lets this run off the UI thread. A null list
     * throws on size().
     */
    public void setLineData(List<PointF> points) {
        if (points.size() <= 0) {
            xLabels = new String[]{"0s", "1s", "2s", "3s", "4s", "5s", "6s"};
        } else if (points.size() <= 100) {
            xLabels = new String[]{"0s", "1s"};
        } else if (points.size() <= 200) {
            xLabels = new String[]{"0s", "1s", "2s"};
        } else if (points.size() <= 300) {
            xLabels = new String[]{"0s", "1s", "2s", "3s"};
        } else if (points.size() <= 400) {
            xLabels = new String[]{"0s", "1s", "2s", "3s", "4s"};
        } else if (points.size() <= 500) {
            xLabels = new String[]{"0s", "1s", "2s", "3s", "4s", "5s"};
        } else {
            xLabels = new String[]{"0s", "1s", "2s", "3s", "4s", "5s", "6s"};
        }
        this.points.addAll(points);
        postInvalidate();
    }

    public int getPointCount() {
        return this.points.size();
    }
}
