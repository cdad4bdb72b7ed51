// Stand-in for Android-PickerView's com.contrarywind.view.WheelView (com.contrarywind:wheelview),
// which no registry serves: a vertical wheel of items, dragged by touch, that settles on an item.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import picker.ItemsAdapter;

/**
 * Shows five items around the current one; dragging moves the current item, releasing settles it
 * and reports it to the listener.
 */
public class WheelView extends View {

    public enum ACTION { CLICK, FLING, DAGGLE }

    /** Told the index the wheel settled on. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ItemsAdapter adapter;
    private OnItemSelectedListener listener;
    private int current;
    private float offset;
    private float lastY;
    private String label;
    private int colorCenter = 0xFF2A2A2A;
    private int colorOut = 0xFFA8A8A8;
    private int dividerColor = 0xFFD5D5D5;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(18);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(ItemsAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(current);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        current = Math.max(0, Math.min(index, count - 1));
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTextSize(float sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
    }

    public void setTextColorCenter(int color) {
        colorCenter = color;
    }

    public void setTextColorOut(int color) {
        colorOut = color;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    private float itemHeight() {
        return paint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (itemHeight() * 5));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = -3; i <= 3; i++) {
            int index = current + i;
            if (index < 0 || index >= count) {
                continue;
            }
            String text = String.valueOf(adapter.getItem(index));
            if (i == 0 && label != null) {
                text += label;
            }
            paint.setColor(i == 0 ? colorCenter : colorOut);
            float y = centerY + i * h + offset;
            canvas.drawText(text, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger settles on the current item with no inertia, whereas the
                // library's gesture detector keeps the wheel moving after a fling.
                smoothScroll(ACTION.FLING);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollBy(float dy) {
        float h = itemHeight();
        int count = adapter == null ? 0 : adapter.getItemCount();
        offset += dy;
        while (offset > h / 2 && current > 0) {
            current--;
            offset -= h;
        }
        while (offset < -h / 2 && current < count - 1) {
            current++;
            offset += h;
        }
        if ((current == 0 && offset > 0) || (current == count - 1 && offset < 0)) {
            offset = 0;
        }
        invalidate();
    }

    /** Settles the wheel on the current item and reports it. */
    public void smoothScroll(ACTION action) {
        // The action is ignored and the offset snaps to zero at once, whereas the library animates
        // the settle on a timer before it reports the item.
        offset = 0;
        invalidate();
        onItemSelected();
    }

    public final void onItemSelected() {
        // The listener is called at once on the calling thread, whereas the library posts the call
        // with a short delay.
        if (listener != null) {
            listener.onItemSelected(current);
        }
    }
}
