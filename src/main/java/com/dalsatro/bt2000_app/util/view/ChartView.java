/*
 * Draws a line chart of numeric strings against integer x and y labels, and shows a popup with the
 * time and value of the point nearest a touch. Setters only store values. onMeasure works out the
 * content size and calls computeLayout, which derives the steps and origin and allocates the
 * points array. onDraw draws the axes, then drawCurve, which fills points, then the selection
 * line. onTouchEvent reads points to pick an index and passes it to showPopup and setPopData. So
 * labels and data must be set before layout and drawing, and a touch needs a finished draw.
 */
package com.dalsatro.bt2000_app.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.model.SH_Con;

import app.time.DateFormats;

import java.util.Calendar;

/**
 * A view which shows the graph of given data
 */
public class ChartView extends View {
    /**
     * Set in computeLayout to contentWidth / (xLabels.length - 1), so the first and last x labels
     * sit on the two ends of the axis.
     */
    private float xStep;    // the increase of x for each data point
    /**
     * Pixels between adjacent y labels: contentHeight / (yLabels.length - 1).
     */
    private float yStep;

    private Paint linePaint;
    private Paint gridPaint;
    private Paint textPaint;
    private Paint highlightPaint;

    /* data fields */
    private int[] xLabels;
    private int[] yLabels;
    private String[] data;
    /**
     * One {x, y} pixel pair per data entry, sized in computeLayout and filled in
     * updatePointCoords.
     */
    private float[][] points;

    /**
     * Top-left corner of the grid: x is twice the left padding, leaving room for the y labels, and
     * y is the top padding.
     */
    private float originX;
    private float originY;
    private float xAxisLength;    // the length of x axis, from the first point to the last
    private float yAxisLength;
    private float contentWidth;
    private float contentHeight;

    /**
     * Appended to each y-axis label. Only the bare number is measured, so the unit extends to the
     * right of the measured width.
     */
    private String unit = "";
    Rect textBounds = new Rect();

    private int labelInterval = 1;  // the interval between vertical lines in the horizontal axis

    private String dataColor = "#489bf9";

    private String popTitleColor = "#489bf9";
    /**
     * Set by the first touch that selects a point. Only initPaints clears it.
     */
    private boolean touchActive;
    private PopupWindow popupWindow;
    private TextView timeText;
    private TextView valueText;

    private int backgroundColor;
    private int gridColor;
    private int textColor;

    private boolean showVerticalGrid = true;

    /**
     * Decides how setPopData turns an index into a date: one day per index in month mode,
     * otherwise two minutes per index.
     */
    private boolean monthMode;

    /**
     * Until setCalendar is called, this instance taken at construction supplies the popup date.
     */
    private Calendar calendar = Calendar.getInstance();

    private String popValueUnit = "";

    private boolean showHHmm = true;

    /**
     * Each x label is drawn after integer division by this value, so it must not be zero.
     */
    private int xDivisor = 1;

    // the index of selected data point
    private int selectedIndex = -1;

    // the width of touch area for a data point
    private int touchArea = 3;

    /**
     * Attribute indices 0, 1 and 2 of the ChartView styleable give the background, grid and text
     * colours, with the literal defaults used when unset. They must be read before initPaints,
     * which applies them.
     */
    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ct = context.obtainStyledAttributes(attrs, R.styleable.ChartView);
        backgroundColor = ct.getColor(0, Color.parseColor("#34384b"));
        gridColor = ct.getColor(1, Color.parseColor("#33ffffff"));
        textColor = ct.getColor(2, Color.parseColor("#99ffffff"));
        ct.recycle();
        initPaints();
    }

    /**
     * Runs updatePointCoords first, so points is filled before drawSelectedLine and onTouchEvent
     * read it.
     */
    private void drawCurve(Canvas canvas) {
        updatePointCoords();     // update data points coordinates

        if (yLabels == null || yLabels.length == 0) {
            return;
        }

        // Walks each adjacent pair. A pair with both values at or above the lowest y label is
        // joined by a line. A pair with only one such value gets a 5 px dot at that end. A pair
        // with both below draws nothing, so values under the minimum leave gaps in the curve.
        for (int i = 0; i < data.length - 1; i++) {
            float valueA = Float.parseFloat(data[i]);
            float valueB = Float.parseFloat(data[i + 1]);
            // don't draw when both items are lower than min
            if (valueA < yLabels[0] && valueB < yLabels[0]) {
                continue;
            }
            // both items are greater or equal to min
            if (valueA >= yLabels[0] && valueB >= yLabels[0]) {
                // With a round cap the stroke overhangs its endpoint by half its width. Moving the
                // first start right by that much makes the visible line begin exactly at the first
                // point.
                if (i == 0) {
                    canvas.drawLine(points[i][0] + linePaint.getStrokeWidth() / 2, points[i][1], points[i + 1][0], points[i + 1][1], linePaint);
                } else if (i == data.length - 2) {
                    // The final segment stops two stroke widths short of the last point, so its
                    // rounded end sits 1.5 widths before that point.
                    canvas.drawLine(points[i][0], points[i][1], points[i + 1][0] - linePaint.getStrokeWidth() * 2, points[i + 1][1], linePaint);
                } else {
                    canvas.drawLine(points[i][0], points[i][1], points[i + 1][0], points[i + 1][1], linePaint);
                }
            } else if (valueA >= yLabels[0]) {      // only item A is greater or equal to min
                // draw a point instead of line
                canvas.drawCircle(points[i][0], points[i][1], 5, linePaint);
            } else if (valueB >= yLabels[0]) {      // only item B is greater or equal to min
                // draw a point instead of line
                canvas.drawCircle(points[i + 1][0], points[i + 1][1], 5, linePaint);
            }
        }
    }

    /**
     * Draws a full-height vertical line through the selected point, only after a touch has chosen
     * an index. The popup's dismiss listener resets the index to -1.
     */
    private void drawSelectedLine(Canvas canvas) {
        if (touchActive && selectedIndex > -1) {
            canvas.drawLine(points[selectedIndex][0], originY, points[selectedIndex][0], originY + yAxisLength, highlightPaint);
        }
    }

    /**
     * draw the y axis and grid lines
     * @param canvas the canvas to draw on
     */
    private void drawYAxis(Canvas canvas) {
        // Row i is drawn at originY + i * yStep using label count-1-i, so the largest label is at
        // the top. With labels {0, 50, 100}, 100 is at originY and 0 is at the bottom.
        for (int i = 0, count = yLabels.length; i < count; i++) {
            textPaint.getTextBounds("" + yLabels[count - 1 - i], 0, String.valueOf(yLabels[count - 1 - i]).length(), textBounds);
            if (i == 0) {
                // The right edge of the number sits 60 px left of the grid, and adding half the
                // text height centres the baseline on the grid line.
                canvas.drawText(yLabels[count - 1 - i] + unit, originX - textBounds.width() - 60, originY + yStep * i + textBounds.height() / 2, textPaint);
            }else {
                canvas.drawText(yLabels[count - 1 - i] + unit, originX - textBounds.width() - 60, originY + yStep * i + textBounds.height() / 2, textPaint);
            }
            if(i < count -1){
                // One horizontal grid line per label, spanning the full x axis.
                canvas.drawLine(originX, originY + i * yStep, originX + xAxisLength, originY + i * yStep, gridPaint);
            } else {
                canvas.drawLine(originX, originY + i * yStep, originX + xAxisLength, originY + i * yStep, gridPaint);
            }
        }
    }

    /**
     * draw the x axis and grid lines
     * @param canvas the canvas to draw on
     */
    private void drawXAxis(Canvas canvas) {
        // A vertical grid line is drawn only where the label value is a multiple of labelInterval
        // and showVerticalGrid is set.
        for(int i = 0; i < xLabels.length; i++){
            if (xLabels[i] % labelInterval == 0 && showVerticalGrid) {
                canvas.drawLine(originX + xStep * i, originY, originX + xStep * i, originY + yAxisLength, gridPaint);
            }
            textPaint.getTextBounds(String.valueOf(xLabels[i]), 0, String.valueOf(xLabels[i]).length(), textBounds);
            if (i == 0) {
                // The first label is always drawn, left-aligned at the origin. Later labels are
                // drawn centred.
                canvas.drawText(String.valueOf(xLabels[i] / xDivisor), originX, originY + yAxisLength + textBounds.height() + 20, textPaint);
            } else if (xLabels[i] % labelInterval == 0 && xLabels[xLabels.length - 1] - xLabels[i] >= labelInterval || i == xLabels.length - 1) {
                // && binds before ||. A label is drawn if it is a multiple of the interval and at
                // least one interval before the last label, or if it is the last label. With
                // labels 0..23 and interval 6, 18 is skipped (23 - 18 < 6) and 23 is drawn, which
                // keeps the last two labels from crowding.
                canvas.drawText(String.valueOf(xLabels[i] / xDivisor), originX + i * xStep - (textBounds.width() / 2), originY + yAxisLength + textBounds.height() + 20, textPaint);
            }
        }
    }

    // set Paint parameters
    private void initPaints() {
        // Builds every Paint again from the colour fields, so changes made through setDataColor
        // only show up after refresh.
        setBackgroundColor(backgroundColor);
        linePaint = new Paint();
        gridPaint = new Paint();
        textPaint = new Paint();
        linePaint.setAntiAlias(true);
        gridPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        // set paint for grid
        gridPaint.setStrokeWidth(ConvertUtils.dp2px(1));
        gridPaint.setColor(gridColor);
        // set paint for data line
        linePaint.setStrokeWidth(ConvertUtils.dp2px(3));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setTextSize(ConvertUtils.dp2px(12));
        linePaint.setColor(Color.parseColor(dataColor));
        // set paint for axis text
        textPaint.setStrokeWidth(ConvertUtils.dp2px(1));
        textPaint.setColor(textColor);
        textPaint.setTextSize(ConvertUtils.dp2px(12));

        // Copies the line paint, so the highlight shares the data colour but has a flat cap and 1
        // dp stroke. setPopData also uses this colour as the value background.
        highlightPaint = new Paint(linePaint);
        highlightPaint.setStrokeCap(Paint.Cap.BUTT);
        highlightPaint.setStrokeWidth(ConvertUtils.dp2px(1));

        touchActive = false;
        // Does nothing after the first call, so refresh does not create a second popup.
        initPopup();
    }

    // update data point coordinates
    private void updatePointCoords() {
        // get first point from label 0
        float startX = originX;
        // The bottom of the grid, where the lowest y label sits.
        float startY = originY + yAxisLength;
        for (int i = 0; i < data.length; i++) {
            points[i][0] = startX + i * xStep;
            float value = Float.parseFloat(data[i]);
            float labelValue = Float.parseFloat(yLabels[0] + "");
            // The spacing of the first two y labels sets the scale. Example: labels {0, 20, 40},
            // yStep 100, value 30 gives 30/20 * 100 = 150 px above the bottom. This assumes at
            // least two evenly spaced labels.
            points[i][1] = startY - yStep * (value - labelValue) / (Float.parseFloat(yLabels[1] + "") - Float.parseFloat(yLabels[0] + ""));
        }
    }

    /**
     * initializes all necessary coordinates
     */
    private void computeLayout() {
        // Before all three arrays are set, the steps and points stay unset and onDraw draws
        // nothing.
        if (yLabels == null || xLabels == null || data == null) {
            return;
        }
        // step of each value label
        yStep = contentHeight / (yLabels.length - 1);
        // step of each time
        xStep = contentWidth / (xLabels.length - 1);

        this.originX = getPaddingLeft() * 2;
        this.originY = getPaddingTop();
        // These equal contentWidth and contentHeight, because each step times its interval count
        // undoes the division above.
        xAxisLength = xStep * (xLabels.length - 1);
        yAxisLength = yStep * (yLabels.length - 1);

        // Reallocated only here, on layout. After setData changes the array length, call refresh
        // before the next draw or touch.
        points = new float[data.length][2];
    }

    private void initPopup() {
        if (popupWindow != null) {
            return;
        }

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_chart, null);
        timeText = contentView.findViewById(R.id.time);
        valueText = contentView.findViewById(R.id.value);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // When the popup closes, for example on an outside touch, the selection is cleared and the
        // view redrawn, so the highlight line goes away.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectedIndex = -1;
                invalidate();
            }
        });
    }

    // show a popup window for detailed information about corresponding data point
    @SuppressLint("SetTextI18n")
    private void showPopup(int index) {
        if (popupWindow == null) {
            return;
        }

        setPopData(index);

        // Keeps a single popup window and moves it: 100 px right of the selected point's x and 60
        // px from the top.
        if (popupWindow.isShowing()) {
            popupWindow.update((int) (points[index][0] + 100), 60, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.showAtLocation(this, Gravity.START, (int) (points[index][0] + 100), 60);
        }
    }

    /**
     * Writes into its copy of the Calendar given to setCalendar, so that object's date fields decide the day
     * shown. In month mode index i is day i + 1 at hour 0. Otherwise each index is a two-minute
     * slot: index 45 gives 90, which becomes hour 1, minute 31.
     */
    private void setPopData(int index){
        if(monthMode) {
            calendar.set(Calendar.DAY_OF_MONTH, index+1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            timeText.setText(showHHmm ? DateFormats.formatMonthDayTime(calendar.getTime().getTime()) : DateFormats.formatMonthDay(calendar.getTime().getTime()));
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, (index * 2) / 60);
            calendar.set(Calendar.MINUTE, (index * 2 + 1) % 60);
            timeText.setText(showHHmm ? DateFormats.formatMonthDayTime(calendar.getTime().getTime()) : DateFormats.formatMonthDay(calendar.getTime().getTime()));
        }
        timeText.setBackgroundColor(Color.parseColor(popTitleColor));
        // Shows the raw data string in the larger size and the unit after it in a smaller size.
        SpanUtils.with(valueText).append(data[index])
                .setFontSize(22, true)
                .append(popValueUnit)
                .setFontSize(16,true).create();
        valueText.setBackgroundColor((highlightPaint.getColor()));
    }

    /**
     * refresh the drawings of this view
     */
    public void refresh() {
        // Re-applies colours, then requests measure, which recomputes the layout, and a redraw
        // from any thread.
        initPaints();
        requestLayout();
        postInvalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // return if there's nothing to draw
        if (xLabels == null || yLabels == null || data == null) {
            return;
        }
        // Drawing order sets stacking: grid and labels first, then the curve, then the highlight
        // on top.
        drawXAxis(canvas);
        drawYAxis(canvas);
        drawCurve(canvas);
        drawSelectedLine(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The left padding counts twice, to match originX. Example: width 1000, left 40, right 20
        // gives 900, so the axis runs from x 80 to 980, which is the width minus the right
        // padding.
        contentWidth = getMeasuredWidth() - getPaddingLeft() * 2 - getPaddingRight();
        contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        computeLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // no data: default handling
        if(data == null){
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        int i = 0;
        // Picks the first point within xStep * touchArea whose distance is not greater than the
        // next point's. Since x rises with i, that is the nearest point, with ties going left.
        // Example: points at 0, 10, 20, xStep 10 and a touch at 14 select index 1.
        while (i < data.length) {
            // find out the desired data point: the nearest one within the touch area
            if(Math.abs(x - points[i][0]) < xStep * touchArea
                    && (i == data.length - 1 || Math.abs(x - points[i][0]) <= Math.abs(x - points[i + 1][0]))) {
                // click on abnormal points
                if (Float.parseFloat(data[i]) == SH_Con.UNKNOWINT) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    return super.onTouchEvent(event);
                }
                // Every touch action that lands near a point, moves included, updates the
                // selection and the popup. Returning true keeps the rest of the gesture coming to
                // this view.
                touchActive = true;
                selectedIndex = i;
                invalidate();
                showPopup(i);
                return true;
            }
            i++;
        }
        return super.onTouchEvent(event);
    }

    public void setCalendar(Calendar calendar){
        this.calendar = (Calendar) calendar.clone();
    }

    public void setMonthMode(boolean flag){
        monthMode = flag;
    }

    public void setShowHHmm(boolean flag){
        showHHmm = flag;
    }

    /**
     * Parsed with Color.parseColor only in initPaints, so it takes effect on the next refresh.
     */
    public void setDataColor(String color){
        dataColor = color;
    }

    public void setPopTitleColor(String color){
        popTitleColor = color;
    }

    public void setPopValueUnit(String unit){
        popValueUnit = unit;
    }

    /**
     * Read in computeLayout and drawXAxis. Together with setyLabel and setData, call this before
     * the view is measured, or call refresh afterwards.
     */
    public void setxLabel(int[] labels){
        xLabels = labels;
    }

    public void setyLabel(int[] labels){
        yLabels = labels;
    }

    public void setUnit(String text){
        unit = text;
    }

    /**
     * Used as a modulus in drawXAxis, so it must be non-zero.
     */
    public void setLabelInterval(int interval){
        labelInterval = interval;
    }

    /**
     * Each entry is parsed with Float.parseFloat during drawing and touch handling, so every entry
     * must be a numeric string.
     */
    public void setData(String[] data){
        this.data = data;
    }

    /**
     * Multiplied by xStep to give the largest distance a touch may be from a point.
     */
    public void setTouchArea(int area){
        touchArea = area;
    }

    public void setShowVerticalGrid(boolean show){
        showVerticalGrid = show;
    }

    public void setXDivisor(int divisor){
        xDivisor = divisor;
    }

}
