/*
 * Holds the settings a barcode decoder reads: format hints, multi-decode and luminance-invert
 * switches, vertical-code switches and how the analysis area is sized and shifted. Only full-area
 * scanning and hints have setters, and each setter returns this so the calls can be chained; every
 * other field keeps its initial value and is readable through getters.
 */
package app.scan;

import android.graphics.Rect;

import com.google.zxing.DecodeHintType;

import com.king.zxing.DecodeFormatManager;

import java.util.Map;

public class DecodeConfig {

    /**
     * Starts out pointing at the library's shared default map. getHints returns that same map
     * object, and setHints only swaps the reference.
     */
    private Map<DecodeHintType, Object> hints = DecodeFormatManager.DEFAULT_HINTS;

    /**
     * Multi-decode is the only switch that starts as true; the luminance-invert and vertical-code
     * switches start as false.
     */
    private boolean isMultiDecode = true;

    private boolean isSupportLuminanceInvert;

    private boolean isSupportLuminanceInvertMultiDecode;

    private boolean isSupportVerticalCode;

    private boolean isSupportVerticalCodeMultiDecode;

    /**
     * With no setter this area stays null, so code reading it must handle null.
     */
    private Rect analyzeAreaRect;

    private boolean isFullAreaScan = false;

    /**
     * Left at its start value because no setter exists; getAreaRectRatio returns it as is.
     */
    private float areaRectRatio = 0.8f;

    /**
     * The area rect vertical offset, default is 0
     */
    private int areaRectVerticalOffset;

    /**
     * The area rect horizontal offset, default is 0
     */
    private int areaRectHorizontalOffset;

    public DecodeConfig() {
    }

    public Rect getAnalyzeAreaRect() {
        return analyzeAreaRect;
    }

    public int getAreaRectHorizontalOffset() {
        return areaRectHorizontalOffset;
    }

    public float getAreaRectRatio() {
        return areaRectRatio;
    }

    public int getAreaRectVerticalOffset() {
        return areaRectVerticalOffset;
    }

    public Map<DecodeHintType, Object> getHints() {
        return hints;
    }

    public boolean isFullAreaScan() {
        return isFullAreaScan;
    }

    public boolean isMultiDecode() {
        return isMultiDecode;
    }

    public boolean isSupportLuminanceInvert() {
        return isSupportLuminanceInvert;
    }

    public boolean isSupportLuminanceInvertMultiDecode() {
        return isSupportLuminanceInvertMultiDecode;
    }

    public boolean isSupportVerticalCode() {
        return isSupportVerticalCode;
    }

    public boolean isSupportVerticalCodeMultiDecode() {
        return isSupportVerticalCodeMultiDecode;
    }

    /**
     * 设置是否全区域扫码
     *
     * @param fullAreaScan 默认为false
     */
    public DecodeConfig setFullAreaScan(boolean fullAreaScan) {
        // Returns this so calls can be chained, for example new
        // DecodeConfig().setFullAreaScan(true).setHints(map).
        isFullAreaScan = fullAreaScan;
        return this;
    }

    /**
     * 设置识别的编码格式
     *
     * @param hints decode hints
     */
    public DecodeConfig setHints(Map<DecodeHintType, Object> hints) {
        // The map is stored by reference with no copy and no null check.
        this.hints = hints;
        return this;
    }

    @Override
    public String toString() {
        // Lists every field, including those with no setter, which helps show the full settings in
        // logs.
        return "DecodeConfig{" +
                "hints=" + hints +
                ", isMultiDecode=" + isMultiDecode +
                ", isSupportLuminanceInvert=" + isSupportLuminanceInvert +
                ", isSupportLuminanceInvertMultiDecode=" + isSupportLuminanceInvertMultiDecode +
                ", isSupportVerticalCode=" + isSupportVerticalCode +
                ", isSupportVerticalCodeMultiDecode=" + isSupportVerticalCodeMultiDecode +
                ", analyzeAreaRect=" + analyzeAreaRect +
                ", isFullAreaScan=" + isFullAreaScan +
                ", areaRectRatio=" + areaRectRatio +
                ", areaRectVerticalOffset=" + areaRectVerticalOffset +
                ", areaRectHorizontalOffset=" + areaRectHorizontalOffset +
                '}';
    }
}
