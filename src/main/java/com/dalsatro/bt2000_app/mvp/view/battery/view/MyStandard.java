/*
 * Shows a read-only horizontal bar inside an inflated layout, with two markers at fractions of the
 * bar's track and a "standard" label centred between them. Ratios come from XML or setRatios. A
 * global layout listener on the seek bar reads them on each layout and moves the markers by
 * rewriting their left margins. Progress is set only from code through setProgress, because
 * touches on the bar are swallowed.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.dalsatro.bt2000_app.R;

public class MyStandard extends LinearLayout {
    private SeekBar seekBar;
    private TextView minLabel;
    private TextView maxLabel;
    private TextView standardLabel;

    private RelativeLayout seekBarContainer;

    private float minRatio;
    private float maxRatio;
    /**
     * Both start at -1 so the first layout pass applies the computed positions.
     */
    private float placedMin = -1, placedMax = -1; // marker positions last applied

    private Paint textPaint;    //计算文字宽度

    private int colorMode;
    private int progressDrawableRes; // 自定义SeekBar的背景样式
    private int thumbRes; // 自定义SeekBar的滑块样式

    private int progress;

    public MyStandard(Context context) {
        this(context, null);
    }

    public MyStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MyStandard);

        minRatio = attributes.getFloat(R.styleable.MyStandard_sb_min_rating, 0.6f);
        maxRatio = attributes.getFloat(R.styleable.MyStandard_sb_max_rating, 0.8f);
        colorMode = attributes.getInteger(R.styleable.MyStandard_color_mode, 0);
        progressDrawableRes = attributes.getResourceId(R.styleable.MyStandard_progressbar, 0);
        thumbRes = attributes.getResourceId(R.styleable.MyStandard_thumb, 0);
        attributes.recycle();

        initView(context);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layoutView = inflater.inflate(R.layout.layout, null);
        seekBar = layoutView.findViewById(R.id.seekBar);
        minLabel = layoutView.findViewById(R.id.min_label);
        maxLabel = layoutView.findViewById(R.id.max_label);
        standardLabel = layoutView.findViewById(R.id.standard);
        seekBarContainer = layoutView.findViewById(R.id.seekBarContainer);

        // 禁止用户拖动
        seekBar.setOnTouchListener((v, event) -> true);
        int textColor = Color.parseColor("#cc35435a");

        // Colour mode 1 uses light text and keeps the container's margins from the layout. Any
        // other value uses dark text and zeroes those margins; the LayoutParams cast there
        // requires the container's parent to be a LinearLayout.
        if (colorMode == 1) {
            textColor = Color.parseColor("#ccffffff");
        } else {
            ViewGroup.MarginLayoutParams marginLayoutParams = (LayoutParams) seekBarContainer.getLayoutParams();
            marginLayoutParams.setMargins(0, 0, 0, 0);
            seekBarContainer.setLayoutParams(marginLayoutParams);
        }

        // Without a thumb attribute the thumb is removed, so only the bar shows.
        seekBar.setThumb(thumbRes != 0 ? getResources().getDrawable(thumbRes) : null);
        // With no progressbar attribute the bar keeps its default drawable.
        if (progressDrawableRes != 0) seekBar.setProgressDrawable(getResources().getDrawable(progressDrawableRes));

        minLabel.setBackgroundColor(textColor);
        maxLabel.setBackgroundColor(textColor);
        standardLabel.setTextColor(textColor);

        addView(layoutView);

        textPaint = new Paint();
        textPaint.setTextSize(ConvertUtils.sp2px(12));


        registerLayoutListener();
    }

    private void updateLabelPositions() {
        // The track is the bar width less padding at both ends; e.g. width 500 and start padding
        // 20 give 460, so ratio 0.6 puts the min marker at 20 + 276 = 296 px and 0.8 puts the max
        // marker at 388 px.
        float minLabelPosition = Math.abs(seekBar.getPaddingStart()) + (seekBar.getWidth() - Math.abs((seekBar.getPaddingStart() << 1))) * minRatio;
        float maxLabelPosition = Math.abs(seekBar.getPaddingStart()) + (seekBar.getWidth() - Math.abs((seekBar.getPaddingStart() << 1))) * maxRatio;
        // Setting layout params asks for another layout, so they are set only when a position
        // changed; otherwise each layout pass would start the next one.
        if (minLabelPosition == placedMin && maxLabelPosition == placedMax) return;
        placedMin = minLabelPosition;
        placedMax = maxLabelPosition;

        ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) minLabel.getLayoutParams();
        layoutParams.setMargins(((int) minLabelPosition), 0, 0, 0);
        minLabel.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) maxLabel.getLayoutParams();
        layoutParams.setMargins(((int) maxLabelPosition), 0, 0, 0);
        maxLabel.setLayoutParams(layoutParams);

        // Centres the label on the markers' midpoint using its text width measured at 12sp: with
        // markers at 296 and 388, it starts at 342 minus half that width.
        float standardMargin = ((minLabelPosition) / 2 + (maxLabelPosition) / 2
                - textPaint.measureText(getContext().getString(R.string.default_standard)) / 2);

        ViewGroup.MarginLayoutParams marginLayoutParams = (LayoutParams) standardLabel.getLayoutParams();
        marginLayoutParams.setMargins(((int) (standardMargin)), 0, 0, 0);
        standardLabel.setLayoutParams(marginLayoutParams);
    }

    private void registerLayoutListener() {
        // The listener fires on every layout of the tree; the equality check in
        // updateLabelPositions keeps it from triggering itself endlessly.
        seekBar.getViewTreeObserver().addOnGlobalLayoutListener(this::updateLabelPositions);
    }

    /**
     * The new ratios are read only by the listener, and nothing here requests a layout, so the
     * markers move on the next layout pass.
     */
    public void setRatios(float minRatio, float maxRatio) {
        this.minRatio = minRatio;
        this.maxRatio = maxRatio;
        registerLayoutListener();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Animated on API 24 and later, where the two-argument setProgress exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress(progress, true);
        } else {
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Forwarded so the bar's drawables can reflect the selected state.
        seekBar.setSelected(selected);
    }
}
