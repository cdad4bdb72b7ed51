/*
 * Lays out two children side by side and slides both left by offset, so the menu comes in from the
 * right edge as the content leaves. offset stays between 0 and the menu's measured width, and
 * every change lays the children out again. The nested touch listener, added to a RecyclerView,
 * picks the item under the finger at touch down and takes over horizontal drags beyond the touch
 * slop. It moves that item by the finger's travel and on release snaps it open or shut. It
 * remembers the open item and closes it at the next touch elsewhere.
 */
package com.dalsatro.bt2000_app.util.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list item whose first child is the content and whose second child is a menu on its right,
 * shown by swiping the item to the left. {@link OnSwipeItemTouchListener} drives the swipe in a
 * RecyclerView and closes an open item when another place is touched.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Pixels the content is shifted left: 0 when shut, up to the menu width when fully open.
     */
    private int offset;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        View main = getChildAt(0);
        int width = main == null ? 0 : main.getMeasuredWidth();
        int height = main == null ? 0 : main.getMeasuredHeight();
        // Size follows the content child alone; the menu is measured too, so its measured width is
        // ready for layout and for the offset limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View main = getChildAt(0);
        if (main != null) {
            // Content spans the full width, shifted left by offset: width 300 and offset 80 place
            // it at -80..220.
            main.layout(-offset, 0, width - offset, main.getMeasuredHeight());
        }
        View menu = getChildAt(1);
        if (menu != null) {
            // Menu starts where the content ends: with width 300, offset 80 and an 80 px menu it
            // sits at 220..300.
            menu.layout(width - offset, 0, width - offset + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    private int getMenuWidth() {
        View menu = getChildAt(1);
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    private void setOffset(int value) {
        // Clamps, so a drag past either end stops at shut or fully open; requestLayout then
        // repositions the children.
        offset = Math.max(0, Math.min(value, getMenuWidth()));
        requestLayout();
    }

    public boolean isOpen() {
        return offset > 0;
    }

    public void open() {
        setOffset(getMenuWidth());
    }

    public void close() {
        setOffset(0);
    }

    /**
     * Swipes the touched {@link SwipeItemLayout} item of a RecyclerView: a drag to the left opens
     * its menu (past half the menu width on release), a touch elsewhere closes the open one.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Minimum finger travel, in the device's scaled pixels, before a move counts as a drag.
         */
        private final int touchSlop;
        /**
         * The item under the current gesture, or null when the touch is not on a SwipeItemLayout.
         */
        private SwipeItemLayout target;
        /**
         * The item left open by the last release, closed by the next touch on any other place.
         */
        private SwipeItemLayout opened;
        private float downX, downY, lastX;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    target = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // A touch anywhere other than the open item closes it and consumes the whole
                    // gesture, so that tap does not also reach the view beneath. Returning true
                    // sends the rest of the gesture to onTouchEvent, which returns at once because
                    // target is null.
                    if (opened != null && opened != target) {
                        opened.close();
                        opened = null;
                        target = null;
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // A drag starts only when the horizontal travel passes the slop and exceeds
                    // the vertical travel, so vertical list scrolls stay with the RecyclerView.
                    if (target != null && !dragging && Math.abs(dx) > touchSlop
                            && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        // Resets lastX so the item moves from here instead of jumping by the slop
                        // already travelled.
                        lastX = e.getX();
                        // Stops the RecyclerView's parents from taking the gesture once the swipe
                        // has begun.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (target == null || !dragging) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left gives a negative difference and so raises offset: 10 px
                    // left turns offset 30 into 40, and setOffset clamps the result.
                    target.setOffset(target.offset - (int) (e.getX() - lastX));
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release snaps at the halfway mark: with an 80 px menu, offset 41 opens fully
                    // and offset 40 shuts.
                    if (target.offset > target.getMenuWidth() / 2) {
                        target.open();
                        opened = target;
                    } else {
                        target.close();
                    }
                    dragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
