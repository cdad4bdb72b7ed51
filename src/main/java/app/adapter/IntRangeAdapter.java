/*
 * Presents the inclusive integer range start..end as picker items: 3..7 gives a count of 5, and
 * item 2 is 5. Indices outside the range return 0.
 */
package app.adapter;

import picker.ItemsAdapter;

public class IntRangeAdapter implements ItemsAdapter {
    private int start;
    private int end;

    public IntRangeAdapter(int start, int end) {
        this.start = start;
        this.end = end;
    }


    @Override
    public int getItemCount() {
        return end - start + 1;
    }

    @Override
    public Object getItem(int i) {
        if (i >= 0 && i < getItemCount()) {
            return start + i;
        } else {
            return 0;
        }
    }
}
