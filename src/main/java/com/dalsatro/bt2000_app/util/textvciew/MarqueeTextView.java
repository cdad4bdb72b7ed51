/*
 * A TextView that always reports itself focused and turns every setSelected call into
 * setSelected(true), so TextView's marquee ellipsizing, which only scrolls a focused or selected
 * view, keeps running without real focus.
 */
package com.dalsatro.bt2000_app.util.textvciew;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(true);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
