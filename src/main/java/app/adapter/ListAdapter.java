/*
 * Exposes a list as picker items by position. The list reference is held rather than copied, and
 * an index outside the list returns an empty string.
 */
package app.adapter;

import java.util.List;

import picker.ItemsAdapter;

public class ListAdapter<T> implements ItemsAdapter {
    private List<T> items;

    public ListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        if (i >= 0 && i < items.size()) {
            return items.get(i);
        } else {
            return "";
        }
    }

}
