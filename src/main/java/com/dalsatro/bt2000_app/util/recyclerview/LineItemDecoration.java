package com.dalsatro.bt2000_app.util.recyclerview;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Draws the given drawable as the line between list items (orientation 0 horizontal, 1 vertical).
 */
public class LineItemDecoration extends DividerItemDecoration {

    public LineItemDecoration(Context context, int orientation, int drawableRes) {
        super(context, orientation);
        setDrawable(ContextCompat.getDrawable(context, drawableRes));
    }
}
